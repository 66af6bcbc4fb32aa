package cn.nordalix.bizcore.db.dataobject.common;

/** A setting of a project. */
public class ProjSetting {
}
