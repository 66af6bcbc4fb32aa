/*
 * Reads and writes building tasks as plain columns of the building_task table. Lookups by project
 * or by task id go through one query helper, which maps each cursor row back to a BuildingTask in
 * task id order. Every write goes through toRow, so query and toRow must keep the same column set.
 * saveTasks replaces the stored list with the server's while keeping the sync state learnt
 * locally. getPlanAreaTypes reads the project's areas from the area table.
 */
package cn.nordalix.building.biz.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The building tasks in the local database. */
public class TaskService {
    private static final TaskService instance = new TaskService();
    /**
     * query reads the columns by index in this order, from getLong(0) to getString(7), so adding
     * or reordering a column here needs the same change there.
     */
    private static final String[] COLUMNS = {"task_id", "project_id", "name", "category_cls", "need_update",
            "had_update", "last_sync_time", "root_category_key"};

    public static TaskService getInstance() {
        return instance;
    }

    public List<BuildingTask> getTasksByProject(long projectId) {
        return query("project_id = ?", projectId);
    }

    public BuildingTask getTask(Long taskId) {
        List<BuildingTask> tasks = query("task_id = ?", taskId);
        // An unknown id gives null rather than an empty list.
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /** Replaces the stored tasks with the server's list, which holds the user's tasks of every project. */
    public void saveTasks(List<BuildingTask> tasks) {
        List<ContentValues> rows = new ArrayList<>();
        for (BuildingTask task : tasks) {
            // The stored task must be read before replaceRows below swaps the table's rows for
            // these; otherwise the local had_update and last_sync_time would be lost.
            BuildingTask stored = getTask(task.getTask_id());
            if (stored != null) {
                // What the sync learnt of the task stays.
                task.setHad_update(stored.getHad_update());
                task.setLast_sync_time(stored.getLast_sync_time());
            }
            rows.add(toRow(task));
        }
        DatabaseManager.getInstance().replaceRows("building_task", null, null, rows);
    }

    public void updateTask(BuildingTask task) {
        // Every column of toRow is written, so fields the caller left null are stored as null.
        DatabaseManager.getInstance().getWritableDatabase().replace("building_task", null, toRow(task));
    }

    /** The types of area the task checks: the units (4). */
    public List<Integer> getCheckAreaTypes(BuildingTask task) {
        // The task argument is not read, so every task gets the same single type.
        return Collections.singletonList(4);
    }

    /** The types of the task's project areas that have a plan drawing. */
    public Set<Integer> getPlanAreaTypes(BuildingTask task) {
        Set<Integer> types = new HashSet<>();
        for (Area area : DatabaseManager.getInstance().queryJson("area", Area.class, "project_id = ?", null,
                String.valueOf(task.getProject_id()))) {
            // Areas whose drawing md5 is null or empty are skipped. A type appears once however
            // many areas share it: three areas of type 4 with drawings give {4}.
            if (!TextUtils.isEmpty(area.getDrawing_md5())) {
                types.add(area.getType());
            }
        }
        return types;
    }

    private static ContentValues toRow(BuildingTask task) {
        ContentValues row = new ContentValues();
        row.put("task_id", task.getTask_id());
        row.put("project_id", task.getProject_id());
        row.put("name", task.getName());
        row.put("category_cls", task.getCategory_cls());
        row.put("need_update", task.getNeed_update());
        row.put("had_update", task.getHad_update());
        row.put("last_sync_time", task.getLast_sync_time());
        row.put("root_category_key", task.getRoot_category_key());
        return row;
    }

    private List<BuildingTask> query(String selection, long arg) {
        List<BuildingTask> tasks = new ArrayList<>();
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("building_task", COLUMNS,
                selection, new String[]{String.valueOf(arg)}, null, null, "task_id")) {
            while (cursor.moveToNext()) {
                BuildingTask task = new BuildingTask();
                task.setTask_id(cursor.getLong(0));
                task.setProject_id(cursor.getLong(1));
                task.setName(cursor.getString(2));
                task.setCategory_cls(cursor.getInt(3));
                // Booleans are stored as integers: 1 reads as true and any other number as false.
                // A NULL column stays null rather than false, and last_sync_time keeps null the
                // same way.
                task.setNeed_update(cursor.isNull(4) ? null : cursor.getInt(4) == 1);
                task.setHad_update(cursor.isNull(5) ? null : cursor.getInt(5) == 1);
                task.setLast_sync_time(cursor.isNull(6) ? null : cursor.getLong(6));
                task.setRoot_category_key(cursor.getString(7));
                tasks.add(task);
            }
        }
        return tasks;
    }
}
