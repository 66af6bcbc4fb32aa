/*
 * Reads handover reports from the local database and interprets their status codes. Status 2
 * counts as submitted and 3 as completed; other values are neither.
 */
package housemanager;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.house.HouseReport;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The handover reports of the house tasks in the local database. */
public class HouseReportManager {
    private static final HouseReportManager instance = new HouseReportManager();

    public static HouseReportManager getInstance() {
        return instance;
    }

    public HouseReport getReport(Long projectId, Long taskId) {
        // The ids are bound as strings, matching rows with both the project and the task.
        List<HouseReport> reports = DatabaseManager.getInstance().queryJson("house_report", HouseReport.class,
                "project_id = ? AND task_id = ?", null, String.valueOf(projectId), String.valueOf(taskId));
        // Only the first match is used; null when there is none.
        return reports.isEmpty() ? null : reports.get(0);
    }

    public boolean isSubmitted(HouseReport report) {
        // The null check comes first so that a missing status gives false rather than failing.
        return report.getStatus() != null && report.getStatus() == 2;
    }

    public boolean isCompleted(HouseReport report) {
        return report.getStatus() != null && report.getStatus() == 3;
    }

    public HouseReport.ReceiveCondition getReceiveCondition(HouseReport report) {
        // The stored condition is returned as it is, null included.
        return report.getReceive_condition();
    }
}
