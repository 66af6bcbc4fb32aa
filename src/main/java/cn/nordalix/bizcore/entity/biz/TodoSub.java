package cn.nordalix.bizcore.entity.biz;

/** One to-do of a module (gcgl, rhyf, fhys, gdkf, cjcy): an issue waiting for the user. */
public class TodoSub {
    private final String module_code;
    private final String issue_uuid;
    private final Long project_id;
    private final Integer status;

    public TodoSub(String moduleCode, String issueUuid, Long projectId, Integer status) {
        this.module_code = moduleCode;
        this.issue_uuid = issueUuid;
        this.project_id = projectId;
        this.status = status;
    }

    public String getIssue_uuid() {
        return issue_uuid;
    }

    public Long getProject_id() {
        return project_id;
    }
}
