package housemanager;

import cn.nordalix.building.biz.service.TaskPermission;

/** What the user may do in a house task: a checker of the task audits its issues. */
public class TaskPermissionManager {
    private static final TaskPermissionManager instance = new TaskPermissionManager();

    public static TaskPermissionManager getInstance() {
        return instance;
    }

    public boolean hasTaskPermission(Long userId, Long taskId) {
        return TaskPermission.getInstance().isChecker(userId, taskId);
    }
}
