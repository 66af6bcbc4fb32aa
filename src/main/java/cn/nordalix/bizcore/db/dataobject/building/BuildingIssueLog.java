/*
 * Holds one entry of an issue's history as plain fields. The full constructor copies the issue's
 * uuid, project, task and current status and records the sender, text and client time. The
 * repairer, deadline, media lists, status and sync_flag are filled in afterwards through setters.
 */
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
    private Long repairer_id;
    private String repairer_follower_ids;
    private Long plan_end_on;
    /**
     * Each md5 list is kept as one string, and nothing in this class splits or joins it.
     */
    private String attachment_md5_list;
    private String audio_md5_list;
    private String memo_audio_md5_list;
    /** False for a step of this device that has not gone up yet. */
    private Boolean sync_flag;

    /**
     * Leaves every field null, including status and sync_flag, until something fills them.
     */
    public BuildingIssueLog() {
    }

    /** A new step of the issue, sent by the user now. */
    public BuildingIssueLog(String uuid, BuildingIssue issue, Long senderId, String desc, long time) {
        // The caller supplies the uuid; this class does not generate one.
        this.uuid = uuid;
        // The issue must not be null, because its getters are called at once.
        this.issue_uuid = issue.getUuid();
        this.project_id = issue.getProject_id();
        this.task_id = issue.getTask_id();
        // Copies the issue's status as it is now, so a later change to either object does not
        // reach the other.
        this.status = issue.getStatus();
        this.sender_id = senderId;
        this.desc = desc;
        // The time is taken as a primitive, so this constructor never leaves client_create_at
        // null. update_at, the repairer fields and sync_flag stay null here.
        this.client_create_at = time;
    }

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

    public String getDesc() {
        return desc;
    }

    public Long getSender_id() {
        return sender_id;
    }

    public String getAttachment_md5_list() {
        return attachment_md5_list;
    }

    public void setAttachment_md5_list(String attachment_md5_list) {
        this.attachment_md5_list = attachment_md5_list;
    }

    public String getAudio_md5_list() {
        return audio_md5_list;
    }

    public void setAudio_md5_list(String audio_md5_list) {
        this.audio_md5_list = audio_md5_list;
    }

    public String getMemo_audio_md5_list() {
        return memo_audio_md5_list;
    }

    public void setMemo_audio_md5_list(String memo_audio_md5_list) {
        this.memo_audio_md5_list = memo_audio_md5_list;
    }

    /**
     * Lets a step record a status other than the one copied from the issue.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getRepairer_id() {
        return repairer_id;
    }

    public void setRepairer_id(Long repairer_id) {
        this.repairer_id = repairer_id;
    }

    public String getRepairer_follower_ids() {
        return repairer_follower_ids;
    }

    public void setRepairer_follower_ids(String repairer_follower_ids) {
        this.repairer_follower_ids = repairer_follower_ids;
    }

    public Long getPlan_end_on() {
        return plan_end_on;
    }

    public void setPlan_end_on(Long plan_end_on) {
        this.plan_end_on = plan_end_on;
    }

    /**
     * May return null, for example after either constructor, so unboxing it straight into a
     * boolean throws NullPointerException.
     */
    public Boolean getSync_flag() {
        return sync_flag;
    }

    public void setSync_flag(Boolean sync_flag) {
        this.sync_flag = sync_flag;
    }
}
