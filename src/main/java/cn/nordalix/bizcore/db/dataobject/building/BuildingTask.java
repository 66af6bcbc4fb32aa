package cn.nordalix.bizcore.db.dataobject.building;

/** An inspection task of a project. */
public class BuildingTask {
    private Long task_id;

    public Long getTask_id() {
        return task_id;
    }
}
