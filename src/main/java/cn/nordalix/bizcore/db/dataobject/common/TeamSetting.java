package cn.nordalix.bizcore.db.dataobject.common;

/** A setting of a team. */
public class TeamSetting {
}
