package cn.nordalix.building.domain.response.statistics;

import java.util.List;

import cn.nordalix.building.domain.statistics.StatisticsTaskIssueRepair;
import cn.nordalix.network.response.BaseBizResponse;

/** One page of a statistics issue list, and how many issues the list has in all. */
public class StatisticsTaskIssueRepairListResponse extends BaseBizResponse {
    private int total;
    private List<StatisticsTaskIssueRepair> issue_list;

    public int getTotal() {
        return total;
    }

    public List<StatisticsTaskIssueRepair> getIssue_list() {
        return issue_list;
    }
}
