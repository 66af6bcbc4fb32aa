package cn.nordalix.bizcore.db.dataobject.schedule;

/** A user's schedule settings in a project. */
public class ScheduleConfig {
}
