/*
 * Lazily created, process-wide holder for the current building task and an issue uuid. Any code
 * that calls getInstance sees the same object, so values set in one place are read elsewhere.
 */
package cn.nordalix.building.biz;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;

import java.io.Serializable;

public class TaskInfo implements Serializable {
    private static TaskInfo instance = null;
    private String issueUuid;

    private BuildingTask task;

    private TaskInfo() {
    }

    /**
     * Creates the instance on the first call. Every later call returns that same object.
     */
    public static TaskInfo getInstance() {
        if (instance == null) {
            instance = new TaskInfo();
        }
        return instance;
    }

    public void setTask(BuildingTask task) {
        this.task = task;
    }

    /**
     * Returns null when no task has been set.
     */
    public Long getTaskId() {
        return task != null ? task.getTask_id() : null;
    }

    public String getIssueUuid() {
        return issueUuid;
    }

    public void setIssueUuid(String issueUuid) {
        this.issueUuid = issueUuid;
    }
}
