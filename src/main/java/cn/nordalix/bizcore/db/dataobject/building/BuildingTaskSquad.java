package cn.nordalix.bizcore.db.dataobject.building;

/** A squad (inspection team) of a task. */
public class BuildingTaskSquad {
    private long id;
    private long task_id;
    private String name;
}
