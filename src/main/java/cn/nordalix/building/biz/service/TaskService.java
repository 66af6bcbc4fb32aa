package cn.nordalix.building.biz.service;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The building tasks in the local database. */
public class TaskService {
    private static final TaskService instance = new TaskService();

    public static TaskService getInstance() {
        return instance;
    }

    public List<BuildingTask> getTasksByProject(long projectId) {
        List<BuildingTask> tasks = new ArrayList<>();
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("building_task",
                new String[]{"task_id", "project_id", "name", "category_cls"}, "project_id = ?",
                new String[]{String.valueOf(projectId)}, null, null, "task_id")) {
            while (cursor.moveToNext()) {
                BuildingTask task = new BuildingTask();
                task.setTask_id(cursor.getLong(0));
                task.setProject_id(cursor.getLong(1));
                task.setName(cursor.getString(2));
                task.setCategory_cls(cursor.getInt(3));
                tasks.add(task);
            }
        }
        return tasks;
    }
}
