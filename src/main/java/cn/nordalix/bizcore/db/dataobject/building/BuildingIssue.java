package cn.nordalix.bizcore.db.dataobject.building;

/** An issue recorded in a building task; sync_flag is false while it has changes to upload. */
public class BuildingIssue {
    private String uuid;
    private Long project_id;
    private Long task_id;
    private Long area_id;
    private String area_path_name;
    private String category_key;
    private String check_item_key;
    private String check_item_path_name;
    private Integer status;
    private Integer category_cls;
    private Long plan_end_on;
    private Long client_create_at;
    private Long update_at;
    private Boolean sync_flag;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getProject_id() {
        return project_id;
    }

    public Long getTask_id() {
        return task_id;
    }

    public Long getArea_id() {
        return area_id;
    }

    public String getArea_path_name() {
        return area_path_name;
    }

    public String getCheck_item_path_name() {
        return check_item_path_name;
    }

    public Integer getCategory_cls() {
        return category_cls;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getClient_create_at() {
        return client_create_at;
    }

    public Boolean getSync_flag() {
        return sync_flag;
    }

    public void setSync_flag(Boolean sync_flag) {
        this.sync_flag = sync_flag;
    }
}
