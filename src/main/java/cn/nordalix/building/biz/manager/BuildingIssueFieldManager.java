/*
 * Keeps per-project issue field rows, and reads a user's recent issues of a task, through
 * DatabaseManager's JSON row helpers. Saving groups the incoming fields by project and issues one
 * replaceRows call per project, scoped by project_id. Projects absent from the list get no call.
 */
package cn.nordalix.building.biz.manager;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueField;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The issue fields of each project in the local database. */
public class BuildingIssueFieldManager {
    private static final BuildingIssueFieldManager instance = new BuildingIssueFieldManager();

    public static BuildingIssueFieldManager getInstance() {
        return instance;
    }

    /** Replaces the stored fields of each project in the list with its fields there. */
    public void saveIssueFields(List<BuildingIssueField> fields) {
        // LinkedHashMap keeps projects in the order they first appear. For example, fields A(p1),
        // B(p2), C(p1) give p1 → [A, C] and p2 → [B].
        Map<Long, List<ContentValues>> byProject = new LinkedHashMap<>();
        for (BuildingIssueField field : fields) {
            if (!byProject.containsKey(field.getProject_id())) {
                byProject.put(field.getProject_id(), new ArrayList<>());
            }
            byProject.get(field.getProject_id()).add(DatabaseManager.jsonRow("project_id", field.getProject_id(), field));
        }
        for (Map.Entry<Long, List<ContentValues>> entry : byProject.entrySet()) {
            // Each call is limited to one project's rows by the project_id condition.
            DatabaseManager.getInstance().replaceRows("issue_field", "project_id = ?",
                    new String[]{String.valueOf(entry.getKey())}, entry.getValue());
        }
    }

    /** The user's latest issues of the task, newest first, at most the limit. */
    public List<BuildingIssue> getRecentIssues(Long userId, Long taskId, int limit) {
        List<BuildingIssue> recent = new ArrayList<>();
        // Every issue of the task is loaded, newest first, and is filtered here in memory.
        for (BuildingIssue issue : DatabaseManager.getInstance().queryJson("building_issue", BuildingIssue.class,
                "task_id = ?", "client_create_at DESC", String.valueOf(taskId))) {
            // The loop keeps scanning after the limit is reached but adds nothing more. With limit
            // 2 and matches at positions 1, 3 and 4, positions 1 and 3 are kept. A limit of 0 or
            // less gives an empty list.
            if (recent.size() < limit && userId.equals(issue.getSender_id())) {
                recent.add(issue);
            }
        }
        return recent;
    }
}
