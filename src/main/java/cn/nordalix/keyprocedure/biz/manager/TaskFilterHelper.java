package cn.nordalix.keyprocedure.biz.manager;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;

/** Narrows task lists. */
public class TaskFilterHelper {
    private static final TaskFilterHelper instance = new TaskFilterHelper();

    public static TaskFilterHelper getInstance() {
        return instance;
    }

    /** The tasks of the category at the position in their category list; none for a null list. */
    public List<KeyProTask> filterTasks(List<KeyProTask> tasks, Integer categoryPosition) {
        List<KeyProTask> found = new ArrayList<>();
        if (tasks == null || categoryPosition == null) {
            return found;
        }
        List<String> keys = TaskManager.categoryKeys(tasks);
        for (KeyProTask task : tasks) {
            if (categoryPosition < keys.size() && keys.get(categoryPosition).equals(task.getCategory_key())) {
                found.add(task);
            }
        }
        return found;
    }
}
