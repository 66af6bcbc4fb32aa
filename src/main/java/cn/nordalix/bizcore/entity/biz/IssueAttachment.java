package cn.nordalix.bizcore.entity.biz;

/** A file (photo, audio) of an issue; status 1 is live, anything else deleted. */
public class IssueAttachment {
    private Long id;
    private String issue_uuid;
    private Long task_id;
    private String md5;
    private Integer status;
    private Long update_at;

    public Long getId() {
        return id;
    }

    public String getIssue_uuid() {
        return issue_uuid;
    }

    public Long getTask_id() {
        return task_id;
    }

    public Integer getStatus() {
        return status;
    }
}
