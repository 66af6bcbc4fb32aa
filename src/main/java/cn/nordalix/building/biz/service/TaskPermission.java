package cn.nordalix.building.biz.service;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTaskRole;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.bizcore.db.util.IdListUtils;

/** What the user may do in a task, by the task's roles (10 checker, 20 repairer) and the issue's people. */
public class TaskPermission {
    private static final TaskPermission instance = new TaskPermission();
    private static final int ROLE_CHECKER = 10;

    public static TaskPermission getInstance() {
        return instance;
    }

    public boolean isRepairerFollower(Long userId, String followerIds) {
        return IdListUtils.parseIds(followerIds).contains(String.valueOf(userId));
    }

    /** The user is one of the given people, or a checker of the task. */
    public boolean hasPermission(Long userId, Long taskId, String userIds) {
        return IdListUtils.parseIds(userIds).contains(String.valueOf(userId)) || isChecker(userId, taskId);
    }

    public boolean hasPermission(Long userId, Long taskId, Long senderId) {
        return hasPermission(userId, taskId, String.valueOf(senderId));
    }

    public boolean isChecker(Long userId, Long taskId) {
        return hasRole(userId, taskId, ROLE_CHECKER);
    }

    public boolean isMember(Long userId, Long taskId) {
        return hasRole(userId, taskId, null);
    }

    /** A checker of the task assigns repairs; so does the sender of a stored issue. */
    public boolean canAssignRepair(Long userId, BuildingIssue issue, Long taskId) {
        return isChecker(userId, taskId) || (issue != null && userId != null && userId.equals(issue.getSender_id()));
    }

    private static boolean hasRole(Long userId, Long taskId, Integer roleType) {
        for (BuildingTaskRole role : DatabaseManager.getInstance().queryJson("task_role", BuildingTaskRole.class, null,
                null)) {
            if (userId != null && role.getUser_id() == userId && taskId != null && role.getTask_id() == taskId
                    && (roleType == null || role.getRole_type() == roleType)) {
                return true;
            }
        }
        return false;
    }
}
