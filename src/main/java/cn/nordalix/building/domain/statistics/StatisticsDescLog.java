package cn.nordalix.building.domain.statistics;

/** One log entry of an issue in the statistics. */
public class StatisticsDescLog {
}
