package cn.nordalix.building.domain.statistics;

/** An issue as the statistics show it. */
public class StatisticsIssueLog {
}
