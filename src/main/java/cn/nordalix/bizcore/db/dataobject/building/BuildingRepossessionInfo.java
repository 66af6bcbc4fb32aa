package cn.nordalix.bizcore.db.dataobject.building;

/** The handover report of one apartment in a delivery task; upload_flag marks local changes. */
public class BuildingRepossessionInfo {
    private Long id;
    private Long project_id;
    private Long task_id;
    private Long area_id;
    private Integer status;
    private Integer upload_flag;

    public Long getId() {
        return id;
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

    public Integer getUpload_flag() {
        return upload_flag;
    }

    public void setUpload_flag(Integer upload_flag) {
        this.upload_flag = upload_flag;
    }
}
