package cn.nordalix.building.domain.response;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog;
import cn.nordalix.network.response.BaseBizResponse;

/** A page of issue logs (under issue_list, as the server sends them); last_id 0 marks the last page, any other value asks for the next. */
public class IssueLogPageResponse extends BaseBizResponse {
    private List<BuildingIssueLog> issue_list;
    private long last_id;

    public List<BuildingIssueLog> getIssue_list() {
        return issue_list;
    }

    public long getLast_id() {
        return last_id;
    }
}
