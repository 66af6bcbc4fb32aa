package cn.nordalix.bizcore.db.dataobject.building;

/** A step in the life of an issue: who did what, and the issue's status after it. */
public class BuildingIssueLog {
    private String uuid;
    private String issue_uuid;
    private Long project_id;
    private Long task_id;
    private Integer status;
    private String desc;
    private Long sender_id;
    private Long client_create_at;
    private Long update_at;

    public String getUuid() {
        return uuid;
    }

    public String getIssue_uuid() {
        return issue_uuid;
    }

    public Long getProject_id() {
        return project_id;
    }

    public Long getTask_id() {
        return task_id;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getClient_create_at() {
        return client_create_at;
    }
}
