package cn.nordalix.building.domain.upload;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;

/** A local change of an issue, sent as a log entry that carries the issue as it is now. */
public class UploadIssueLog {
    private final String uuid;
    private final String issue_uuid;
    private final Long project_id;
    private final Long task_id;
    private final Integer status;
    private final BuildingIssue issue;

    public UploadIssueLog(String uuid, BuildingIssue issue) {
        this.uuid = uuid;
        this.issue_uuid = issue.getUuid();
        this.project_id = issue.getProject_id();
        this.task_id = issue.getTask_id();
        this.status = issue.getStatus();
        this.issue = issue;
    }

    public Long getTask_id() {
        return task_id;
    }

    public BuildingIssue getIssue() {
        return issue;
    }
}
