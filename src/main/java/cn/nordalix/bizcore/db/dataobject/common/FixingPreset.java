package cn.nordalix.bizcore.db.dataobject.common;

/** A preset repair deadline of a project. */
public class FixingPreset {
}
