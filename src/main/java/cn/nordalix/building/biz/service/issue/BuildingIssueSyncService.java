package cn.nordalix.building.biz.service.issue;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog;
import cn.nordalix.bizcore.entity.biz.IssueAttachment;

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
}
