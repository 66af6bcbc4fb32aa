package cn.nordalix.building.domain.response;

import java.util.List;

import cn.nordalix.bizcore.entity.biz.IssueAttachment;
import cn.nordalix.network.response.BaseBizResponse;

/** A page of issue attachments; last_id 0 marks the last page, any other value asks for the next. */
public class IssueAttachmentPageResponse extends BaseBizResponse {
    private List<IssueAttachment> attachment_list;
    private long last_id;

    public List<IssueAttachment> getAttachment_list() {
        return attachment_list;
    }

    public long getLast_id() {
        return last_id;
    }
}
