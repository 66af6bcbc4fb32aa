package cn.nordalix.building.biz.manager;

import android.content.ContentValues;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueRole;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTaskRole;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The members of tasks in the local database, kept under the id the sync fetched them for. */
public class TaskRoleManager {
    private static final TaskRoleManager instance = new TaskRoleManager();

    public static TaskRoleManager getInstance() {
        return instance;
    }

    /** Replaces what is stored under the id with the list. */
    public void saveRoles(Long id, List<BuildingTaskRole> list) {
        DatabaseManager.getInstance().replaceJsonRows("task_role", "owner_id", id, list);
    }

    /** Stores the issue members, each under its id. */
    public void saveIssueRoles(List<BuildingIssueRole> roles) {
        for (BuildingIssueRole role : roles) {
            ContentValues row = DatabaseManager.jsonRow("task_id", role.getTask_id(), role);
            row.put("id", role.getId());
            DatabaseManager.getInstance().getWritableDatabase().replace("issue_role", null, row);
        }
    }
}
