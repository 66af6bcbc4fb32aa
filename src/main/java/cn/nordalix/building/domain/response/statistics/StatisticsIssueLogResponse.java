/*
 * Response body that pairs one statistics issue record with its list of log entries, on top of the
 * BaseBizResponse fields. Neither field has a default, so both are null until set.
 */
package cn.nordalix.building.domain.response.statistics;

import cn.nordalix.building.domain.statistics.StatisticsDescLog;
import cn.nordalix.building.domain.statistics.StatisticsIssueLog;
import cn.nordalix.network.response.BaseBizResponse;

import java.util.List;

public class StatisticsIssueLogResponse extends BaseBizResponse {
    private StatisticsIssueLog issue;
    private List<StatisticsDescLog> issue_log_list;

    public StatisticsIssueLog getIssue() {
        return issue;
    }

    public void setIssue(StatisticsIssueLog issue) {
        this.issue = issue;
    }

    public List<StatisticsDescLog> getIssue_log_list() {
        return issue_log_list;
    }

    public void setIssue_log_list(List<StatisticsDescLog> issue_log_list) {
        this.issue_log_list = issue_log_list;
    }
}
