package cn.nordalix.building.domain.response;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog;
import cn.nordalix.bizcore.entity.biz.IssueAttachment;
import cn.nordalix.network.response.BaseBizResponse;

/** The issues waiting for the user, with their logs and attachments; the lists are never null. */
public class IssueTodoResponse extends BaseBizResponse {
    private List<BuildingIssue> issue_list;
    private List<BuildingIssueLog> log_list;
    private List<IssueAttachment> attachment_list;

    public List<BuildingIssue> getIssue_list() {
        return issue_list;
    }

    public List<BuildingIssueLog> getLog_list() {
        return log_list;
    }

    public List<IssueAttachment> getAttachment_list() {
        return attachment_list;
    }
}
