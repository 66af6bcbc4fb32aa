package housemanager;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.bizcore.db.util.IdListUtils;
import cn.nordalix.bizcore.entity.biz.TimeScope;
import cn.nordalix.building.biz.service.AreaService;
import cn.nordalix.house.domain.condition.IssueFilterCondition;

/**
 * The issues of the local database as the house lists filter them. The fields an issue here does not hold
 * (category types and labels, squads, severity, refunds, returns, check and destroy times) narrow nothing.
 */
public class IssueManager {
    private static final IssueManager instance = new IssueManager();

    public static IssueManager getInstance() {
        return instance;
    }

    public int countIssues(IssueFilterCondition condition) {
        int count = 0;
        for (BuildingIssue issue : DatabaseManager.getInstance().queryJson("building_issue", BuildingIssue.class, null,
                null)) {
            if (matches(issue, condition)) {
                count++;
            }
        }
        return count;
    }

    private static boolean matches(BuildingIssue issue, IssueFilterCondition c) {
        List<String> followers = IdListUtils.parseIds(issue.getRepairer_follower_ids());
        return (c.projectId == null || c.projectId.equals(issue.getProject_id()))
                && (c.taskId == null || c.taskId.equals(issue.getTask_id()))
                && (c.taskIds == null || c.taskIds.contains(issue.getTask_id()))
                && (c.statusList.isEmpty() || c.statusList.contains(issue.getStatus()))
                && (c.areaIdInPath == null || inArea(issue, c.areaIdInPath))
                && (c.checkItemKey == null || c.checkItemKey.equals(issue.getCheck_item_key()))
                && (c.checkItemKeyList == null || c.checkItemKeyList.contains(issue.getCheck_item_key()))
                && (c.categoryKeyList == null || c.categoryKeyList.contains(issue.getCategory_key()))
                && (c.senderId == null || c.senderId.equals(issue.getSender_id()))
                && (c.repairerIdList == null || c.repairerIdList.contains(issue.getRepairer_id()))
                && (c.repairerFollowersIdList == null || anyIn(c.repairerFollowersIdList, followers))
                && (c.repairerOrFollowersIdList == null || c.repairerOrFollowersIdList.contains(issue.getRepairer_id())
                        || anyIn(c.repairerOrFollowersIdList, followers))
                && (c.notRepairerId == null || !c.notRepairerId.equals(issue.getRepairer_id()))
                && (c.repairTimeBegin == null || deadline(issue) >= c.repairTimeBegin)
                && (c.repairTimeEnd == null || deadline(issue) <= c.repairTimeEnd)
                && (c.timeScopeList == null || inAnyScope(issue, c.timeScopeList));
    }

    private static long deadline(BuildingIssue issue) {
        return issue.getPlan_end_on() == null ? 0 : issue.getPlan_end_on();
    }

    /** A scope with no ends holds the issues without a deadline. */
    private static boolean inAnyScope(BuildingIssue issue, List<TimeScope> scopes) {
        for (TimeScope scope : scopes) {
            boolean noTime = scope.getBegin() == null && scope.getEnd() == null;
            if (noTime ? deadline(issue) == 0 : deadline(issue) > 0
                    && (scope.getBegin() == null || deadline(issue) >= scope.getBegin())
                    && (scope.getEnd() == null || deadline(issue) <= scope.getEnd())) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyIn(List<Long> ids, List<String> followers) {
        for (Long id : ids) {
            if (followers.contains(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }

    private static boolean inArea(BuildingIssue issue, Long areaId) {
        Area area = issue.getArea_id() == null ? null : AreaService.getInstance().getArea(issue.getArea_id());
        return area != null && ("/" + area.getPath()).contains("/" + areaId + "/");
    }
}
