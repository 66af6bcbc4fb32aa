package cn.nordalix.building.domain.response;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog;
import cn.nordalix.bizcore.entity.biz.IssueAttachment;
import cn.nordalix.network.response.BaseBizResponse;

/** The logs and attachments of a task changed since a time; either list may be absent. */
public class IssuePatchResponse extends BaseBizResponse {
    private List<BuildingIssueLog> log_list;
    private List<IssueAttachment> attachment_list;

    public List<BuildingIssueLog> getLog_list() {
        return log_list;
    }

    public List<IssueAttachment> getAttachment_list() {
        return attachment_list;
    }
}
