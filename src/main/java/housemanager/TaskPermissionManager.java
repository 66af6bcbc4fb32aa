package housemanager;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.building.biz.service.TaskPermission;
import cn.nordalix.building.biz.service.TaskService;

/**
 * What the user may do in the house tasks: a member of a task has permission on it, and its checkers (role 10)
 * lead it; in a project, through any of its tasks.
 */
public class TaskPermissionManager {
    private static final TaskPermissionManager instance = new TaskPermissionManager();

    public static TaskPermissionManager getInstance() {
        return instance;
    }

    public boolean hasTaskPermission(Long userId, Long taskId) {
        return TaskPermission.getInstance().isMember(userId, taskId);
    }

    public boolean isTaskLeader(Long userId, Long taskId) {
        return TaskPermission.getInstance().isChecker(userId, taskId);
    }

    public Boolean hasProjectPermission(Long userId, Long projectId) {
        for (BuildingTask task : TaskService.getInstance().getTasksByProject(projectId)) {
            if (hasTaskPermission(userId, task.getTask_id())) {
                return true;
            }
        }
        return false;
    }

    public boolean isProjectLeader(Long userId, Long projectId) {
        for (BuildingTask task : TaskService.getInstance().getTasksByProject(projectId)) {
            if (isTaskLeader(userId, task.getTask_id())) {
                return true;
            }
        }
        return false;
    }
}
