package cn.nordalix.building.domain.response;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.network.response.BaseBizResponse;

/** A page of issues; last_id 0 marks the last page, any other value asks for the next. */
public class IssuePageResponse extends BaseBizResponse {
    private List<BuildingIssue> issue_list;
    private long last_id;

    public List<BuildingIssue> getIssue_list() {
        return issue_list;
    }

    public long getLast_id() {
        return last_id;
    }
}
