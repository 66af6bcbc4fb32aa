/*
 * Wraps either a date header or an issue so that one multi-type list adapter can show both kinds
 * of row, each row asking for its own view type.
 */
package cn.nordalix.building.domain.statistics;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import cn.nordalix.widget.adapter.SectionItemType;

/** A row of a statistics issue list: a day's header, or an issue. */
public class StatisticsTaskIssueRepairSection implements MultiItemEntity {
    private final String date;
    private final StatisticsTaskIssueRepair issue;

    public StatisticsTaskIssueRepairSection(String date) {
        this.date = date;
        this.issue = null;
    }

    public StatisticsTaskIssueRepairSection(StatisticsTaskIssueRepair issue) {
        this.date = null;
        this.issue = issue;
    }

    public String getDate() {
        return date;
    }

    /** Null for a header. */
    public StatisticsTaskIssueRepair getIssue() {
        return issue;
    }

    @Override
    public int getItemType() {
        // The type is chosen by whether an issue is present. The date constructor gives a header.
        // The issue constructor given a null issue would also yield a header, with a null date.
        return issue == null ? SectionItemType.SectionType.getHeaderType() : SectionItemType.SectionType.getContentType();
    }
}
