/*
 * Builds the upload form of one local issue log. It takes its own fields from the log and the
 * identity of the issue (uuid, project, task) from the issue. The whole issue travels with it, so
 * the server gets both the step and the issue's current state.
 */
package cn.nordalix.building.domain.upload;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog;
import cn.nordalix.bizcore.sync.SyncEntityConverter;

/** A local step of an issue, sent as a log entry with its content and the issue as it is now (times in seconds). */
public class UploadIssueLog {
    private final String uuid;
    private final String issue_uuid;
    private final Long project_id;
    private final Long task_id;
    private final Integer status;
    private final Long sender_id;
    private final Long client_create_at;
    private final String desc;
    private final String attachment_md5_list;
    private final String audio_md5_list;
    private final String memo_audio_md5_list;
    private final BuildingIssue issue;

    public UploadIssueLog(BuildingIssueLog log, BuildingIssue issue) {
        this.uuid = log.getUuid();
        // The issue, project and task come from the issue argument and not from the log, so the
        // caller must pair each log with its own issue.
        this.issue_uuid = issue.getUuid();
        this.project_id = issue.getProject_id();
        this.task_id = issue.getTask_id();
        this.status = log.getStatus();
        this.sender_id = log.getSender_id();
        // The log's client time is converted to the server's form before sending. All other values
        // are copied as read.
        this.client_create_at = SyncEntityConverter.toServerTime(log.getClient_create_at());
        this.desc = log.getDesc();
        this.attachment_md5_list = log.getAttachment_md5_list();
        this.audio_md5_list = log.getAudio_md5_list();
        this.memo_audio_md5_list = log.getMemo_audio_md5_list();
        // The full issue object is kept, so the upload carries the issue's state at the moment
        // this object is built.
        this.issue = issue;
    }

    public String getUuid() {
        return uuid;
    }

    public Long getTask_id() {
        return task_id;
    }

    public BuildingIssue getIssue() {
        return issue;
    }
}
