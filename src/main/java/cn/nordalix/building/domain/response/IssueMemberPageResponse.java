package cn.nordalix.building.domain.response;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueRole;
import cn.nordalix.network.response.BaseBizResponse;

/** A page of issue members; last_id 0 marks the last page, any other value asks for the next. */
public class IssueMemberPageResponse extends BaseBizResponse {
    private List<BuildingIssueRole> member_list;
    private long last_id;

    public List<BuildingIssueRole> getMember_list() {
        return member_list;
    }

    public long getLast_id() {
        return last_id;
    }
}
