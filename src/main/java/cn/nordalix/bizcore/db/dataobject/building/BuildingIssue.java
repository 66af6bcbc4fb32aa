package cn.nordalix.bizcore.db.dataobject.building;

/** An issue recorded in a building task. */
public class BuildingIssue {
}
