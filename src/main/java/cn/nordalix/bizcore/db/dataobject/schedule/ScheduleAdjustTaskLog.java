package cn.nordalix.bizcore.db.dataobject.schedule;

/** A change made to the schedule of tasks. */
public class ScheduleAdjustTaskLog {
}
