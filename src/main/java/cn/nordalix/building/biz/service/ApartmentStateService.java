/*
 * Works out two display states for each unit of a task's areas. fillApartmentStates walks every
 * unit state in the given area states. Into each it writes the issue state from getIssueState,
 * which reads the task's issues under the unit through IssueService, and the handover state from
 * getRepossessionState, which reads the unit's handover record.
 */
package cn.nordalix.building.biz.service;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionInfo;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.building.biz.manager.RepossessionInfoService;
import cn.nordalix.house.domain.condition.IssueFilterCondition;
import cn.nordalix.building.domain.biz.NewHomeApartmentState;
import cn.nordalix.building.domain.biz.NewHomeAreaState;

/**
 * The states of a task's units. Issues: 1 none, 2 waiting for repair, 3 waiting for audit, 4 all audited.
 * Handover: 1 waiting, 2 received, 3 only seen, 4 other (the owner refused).
 */
public class ApartmentStateService {
    /**
     * Built eagerly and holding no fields, so every caller shares one stateless instance.
     */
    private static final ApartmentStateService instance = new ApartmentStateService();

    public static ApartmentStateService getInstance() {
        return instance;
    }

    public void fillApartmentStates(BuildingTask task, Long areaId, List<NewHomeAreaState> homeStates) {
        for (NewHomeAreaState homeState : homeStates) {
            for (NewHomeApartmentState state : homeState.getApartmentStateList()) {
                // Each unit costs one issue query and one handover lookup, and the unit's area id
                // serves as the apartment id for both.
                state.setIssueState(getIssueState(task, state.getArea().getId()));
                state.setRepossessionState(getRepossessionState(task, state.getArea().getId()));
            }
        }
    }

    public int getIssueState(BuildingTask task, Long apartmentId) {
        IssueFilterCondition condition = new IssueFilterCondition();
        condition.setTaskId(task.getTask_id());
        condition.setAreaIdInPath(apartmentId);
        boolean open = false;
        boolean waitingAudit = false;
        boolean any = false;
        for (BuildingIssue issue : IssueService.getInstance().getIssues(condition)) {
            // A missing status counts as 10, so such an issue leaves the unit issue-free.
            int status = issue.getStatus() == null ? 10 : issue.getStatus();
            any |= status != 10;
            open |= status == 20 || status == 30;
            waitingAudit |= status == 50;
        }
        // Open issues outrank audit: statuses 10, 50 and 30 give 2; 10 and 50 give 3; only 10, or
        // no issues at all, give 1.
        return !any ? 1 : open ? 2 : waitingAudit ? 3 : 4;
    }

    public int getRepossessionState(BuildingTask task, Long apartmentId) {
        BuildingRepossessionInfo info = RepossessionInfoService.getInstance().getRepossessionInfo(task.getTask_id(),
                apartmentId);
        if (info == null) {
            return 1;
        }
        // A sign status of 2 wins over any handover status.
        if (info.getSign_status() != null && info.getSign_status() == 2) {
            return 4;
        }
        // Statuses 2 and 3 pass through; null or any other value falls back to waiting (1).
        return info.getStatus() == null ? 1 : info.getStatus() == 2 ? 2 : info.getStatus() == 3 ? 3 : 1;
    }
}
