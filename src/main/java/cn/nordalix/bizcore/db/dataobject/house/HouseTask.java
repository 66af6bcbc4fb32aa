/*
 * A read-only holder of a task's id, project id and category class; with no setters here, the
 * fields are filled elsewhere.
 */
package cn.nordalix.bizcore.db.dataobject.house;

/** A task of the house (delivery) module. */
public class HouseTask {
    private Long task_id;
    private Long project_id;
    private Integer category_cls;

    public Long getTask_id() {
        return task_id;
    }

    public Long getProject_id() {
        return project_id;
    }

    public Integer getCategory_cls() {
        return category_cls;
    }
}
