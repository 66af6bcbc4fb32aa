package cn.nordalix.building.biz.service.issue;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog;
import cn.nordalix.bizcore.entity.biz.IssueAttachment;
import cn.nordalix.building.domain.upload.UploadIssueLog;

/** The local issues, their logs and attachments, as the sync uploads and pulls them. */
public interface BuildingIssueSyncService extends IProvider {
    /** The task's issues (of the area, where one is given) with changes to upload. */
    List<BuildingIssue> getIssuesToUpload(Long taskId, Long areaId);

    /** The issues as the server takes them: without their local sync flag. */
    List<BuildingIssue> toIssueDTOList(List<BuildingIssue> issues);

    /** Marks the sent issues as synced, except those whose uuid the server dropped. */
    void handleUploadResult(String projectType, Long taskId, List<BuildingIssue> sent, List<String> dropped);

    void saveIssues(List<BuildingIssue> issues);

    void saveIssueLogs(List<BuildingIssueLog> logs);

    /** Brings each stored issue to the status of its newest log. */
    void applyIssueLogs(String projectType, Long projectId, List<BuildingIssueLog> logs, boolean downloadPhoto,
                        Boolean downloadPassAuditPhoto, Long taskId);

    void saveIssueAttachments(String projectType, List<IssueAttachment> attachments, Long taskId);

    /** The issues with changes to upload, of the project and task where they are given. */
    List<BuildingIssue> queryNeedUploadIssues(Long projectId, Long taskId);

    /** Each issue's change as a log entry to upload. */
    List<UploadIssueLog> toUploadIssueLogs(List<BuildingIssue> issues);

    /** Marks the issues of the sent logs as synced, except those whose uuid the server dropped. */
    void handleLogUploadResult(String projectType, Long taskId, List<UploadIssueLog> sent, List<String> dropped);

    /** Brings the project's stored issues to the status of their newest logs. */
    void handleProjectIssueLogs(String projectType, Long projectId, List<BuildingIssueLog> logs, boolean downloadPhoto,
                                Boolean downloadPassAuditPhoto);

    void saveAttachments(String platform, List<IssueAttachment> attachments);
}
