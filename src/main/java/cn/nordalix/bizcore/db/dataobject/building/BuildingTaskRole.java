package cn.nordalix.bizcore.db.dataobject.building;

/** A member of a task, with the role and squad it has there. */
public class BuildingTaskRole {
    private long task_id;
    private long user_id;
    private int role_type;
    private long squad_id;

    public long getTask_id() {
        return task_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public int getRole_type() {
        return role_type;
    }
}
