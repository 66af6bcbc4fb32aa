package cn.nordalix.bizcore.db.dataobject.common;

/** An area of a project: building, floor or apartment. */
public class Area {
}
