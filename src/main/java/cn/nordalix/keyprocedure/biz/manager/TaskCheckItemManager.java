/*
 * Stores rows in keypro_task_check_item under each item's task id and check item key, and reads
 * them back per task. finish is a read, change and write pass over queryByTaskIds and save.
 */
package cn.nordalix.keyprocedure.biz.manager;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProCheckItem;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The check items of the key-procedure tasks, with their states, in the local database. */
public class TaskCheckItemManager {
    private static final TaskCheckItemManager instance = new TaskCheckItemManager();

    public static TaskCheckItemManager getInstance() {
        return instance;
    }

    public void save(List<KeyProCheckItem> items) {
        for (KeyProCheckItem item : items) {
            // Deleting the old row of the same pair first means saving an item again replaces its
            // row instead of adding one.
            DatabaseManager.getInstance().getWritableDatabase().delete("keypro_task_check_item",
                    "task_id = ? AND check_item_key = ?",
                    new String[]{String.valueOf(item.getTask_id()), item.getCheck_item_key()});
            ContentValues row = DatabaseManager.jsonRow("task_id", item.getTask_id(), item);
            // Adds the key column that the delete above matches on.
            row.put("check_item_key", item.getCheck_item_key());
            DatabaseManager.getInstance().getWritableDatabase().insert("keypro_task_check_item", null, row);
        }
    }

    public List<KeyProCheckItem> queryByTaskIds(List<Long> taskIds) {
        List<KeyProCheckItem> items = new ArrayList<>();
        // Runs one query per id. Results follow the ids' order, each task's items sorted by key,
        // and an id given twice yields its items twice.
        for (Long id : taskIds) {
            items.addAll(DatabaseManager.getInstance().queryJson("keypro_task_check_item", KeyProCheckItem.class,
                    "task_id = ?", "check_item_key", String.valueOf(id)));
        }
        return items;
    }

    /** Confirms every check item of the tasks finished. */
    public void finish(List<Long> taskIds) {
        List<KeyProCheckItem> items = queryByTaskIds(taskIds);
        for (KeyProCheckItem item : items) {
            // Status 1 is what TaskManager.isFinished checks for.
            item.setStatus(1);
        }
        save(items);
    }
}
