/*
 * Stores tasks in keypro_task with their id and project id as columns and answers queries over
 * them. Whether a task is finished is not stored with it. queryTasks asks isFinished for each
 * task, which reads its check items through TaskCheckItemManager, so a filtered query runs one
 * extra query per task. categoryKeys supplies the key order that TaskFilterHelper indexes into.
 */
package cn.nordalix.keyprocedure.biz.manager;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProCheckItem;
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.keyprocedure.domain.biz.TaskFilterCondition;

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
            // Stored rows carry each task's own project id; the projectId argument only chooses
            // the rows replaced.
            row.put("project_id", task.getProject_id());
            rows.add(row);
        }
        DatabaseManager.getInstance().replaceRows("keypro_task", "project_id = ?", new String[]{String.valueOf(projectId)},
                rows);
    }

    public List<KeyProTask> queryByIds(List<Long> taskIds) {
        List<KeyProTask> tasks = new ArrayList<>();
        // Ids with no stored task add nothing; the result follows the ids' order.
        for (Long id : taskIds) {
            tasks.addAll(DatabaseManager.getInstance().queryJson("keypro_task", KeyProTask.class, "id = ?", null,
                    String.valueOf(id)));
        }
        return tasks;
    }

    /** The project's tasks that meet the condition, by id. */
    public List<KeyProTask> queryTasks(TaskFilterCondition condition) {
        List<KeyProTask> tasks = new ArrayList<>();
        for (KeyProTask task : DatabaseManager.getInstance().queryJson("keypro_task", KeyProTask.class, "project_id = ?",
                "id", String.valueOf(condition.getProjectId()))) {
            // A null finished flag keeps every task; true keeps only the finished ones, false only
            // the unfinished.
            if (condition.getFinished() == null || condition.getFinished() == isFinished(task.getId())) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /** All the check items of the task are confirmed finished. */
    public boolean isFinished(Long taskId) {
        // A task with no stored check items counts as finished, because the loop finds nothing to
        // reject.
        for (KeyProCheckItem item : TaskCheckItemManager.getInstance().queryByTaskIds(Collections.singletonList(taskId))) {
            if (item.getStatus() != 1) {
                return false;
            }
        }
        return true;
    }

    /** The category keys of the tasks, each once, in the tasks' order. */
    static List<String> categoryKeys(List<KeyProTask> tasks) {
        List<String> keys = new ArrayList<>();
        for (KeyProTask task : tasks) {
            // A linear check, so tasks with keys A, B, A, C give [A, B, C].
            if (!keys.contains(task.getCategory_key())) {
                keys.add(task.getCategory_key());
            }
        }
        return keys;
    }
}
