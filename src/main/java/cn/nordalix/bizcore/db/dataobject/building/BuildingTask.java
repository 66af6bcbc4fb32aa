/*
 * Holds one task as plain fields, each with a getter and a setter, whose names match the columns
 * of the building_task table. Every field is boxed, so an unset value is null, not zero or false.
 */
package cn.nordalix.bizcore.db.dataobject.building;

/** An inspection task of a project. */
public class BuildingTask {
    /**
     * Matches the primary key of building_task, so each task id has one row there.
     */
    private Long task_id;
    private Long project_id;
    private String name;
    private Integer category_cls;
    /**
     * need_update and had_update are separate flags, and no code here keeps them consistent.
     */
    private Boolean need_update;
    private Boolean had_update;
    /**
     * Null until set, which callers can read as "never synced".
     */
    private Long last_sync_time;
    private String root_category_key;

    public Long getTask_id() {
        return task_id;
    }

    public void setTask_id(Long task_id) {
        this.task_id = task_id;
    }

    public Long getProject_id() {
        return project_id;
    }

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCategory_cls() {
        return category_cls;
    }

    public void setCategory_cls(Integer category_cls) {
        this.category_cls = category_cls;
    }

    public Boolean getNeed_update() {
        return need_update;
    }

    public void setNeed_update(Boolean need_update) {
        this.need_update = need_update;
    }

    public Boolean getHad_update() {
        return had_update;
    }

    public void setHad_update(Boolean had_update) {
        this.had_update = had_update;
    }

    public Long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(Long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    /** The category whose tree holds the task's check items. */
    public String getRoot_category_key() {
        return root_category_key;
    }

    public void setRoot_category_key(String root_category_key) {
        this.root_category_key = root_category_key;
    }
}
