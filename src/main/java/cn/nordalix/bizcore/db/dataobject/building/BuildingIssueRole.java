package cn.nordalix.bizcore.db.dataobject.building;

/** A person's part in an issue (repairer, follower, auditor) and its dates. */
public class BuildingIssueRole {
    private Long id;
    private String issue_uuid;
    private Long task_id;
    private Long user_id;
    private Integer role_type;
    private Long plan_end_on;
    private Long end_on;
    private Long last_assigner_at;
    private Long last_repairer_at;
    private Long destroy_at;
    private Long delete_time;

    public Long getId() {
        return id;
    }

    public Long getTask_id() {
        return task_id;
    }
}
