package cn.nordalix.keyprocedure.biz.manager;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The key-procedure tasks in the local database. */
public class TaskManager {
    private static final TaskManager instance = new TaskManager();

    public static TaskManager getInstance() {
        return instance;
    }

    /** Replaces the project's stored tasks with the server's. */
    public void saveTasks(Long projectId, List<KeyProTask> tasks) {
        List<ContentValues> rows = new ArrayList<>();
        for (KeyProTask task : tasks) {
            ContentValues row = DatabaseManager.jsonRow("id", task.getId(), task);
            row.put("project_id", task.getProject_id());
            rows.add(row);
        }
        DatabaseManager.getInstance().replaceRows("keypro_task", "project_id = ?", new String[]{String.valueOf(projectId)},
                rows);
    }

    public List<KeyProTask> queryByIds(List<Long> taskIds) {
        List<KeyProTask> tasks = new ArrayList<>();
        for (Long id : taskIds) {
            tasks.addAll(DatabaseManager.getInstance().queryJson("keypro_task", KeyProTask.class, "id = ?", null,
                    String.valueOf(id)));
        }
        return tasks;
    }
}
