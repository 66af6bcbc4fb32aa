package cn.nordalix.building.domain.statistics;

/** An issue in a statistics list: where, what, its state and when it last changed (seconds). */
public class StatisticsTaskIssueRepair {
    private long task_id;
    private String uuid;
    private String area_path_name;
    private String check_item_path_name;
    private int status;
    private long update_at;

    public long getTask_id() {
        return task_id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getArea_path_name() {
        return area_path_name;
    }

    public String getCheck_item_path_name() {
        return check_item_path_name;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdate_at() {
        return update_at;
    }
}
