package cn.nordalix.bizcore.db.dataobject.keyprocedure;

import cn.nordalix.bizcore.db.dataobject.common.Category;
import cn.nordalix.building.biz.manager.CategoryManager;

/** A key-procedure task: one procedure of a category to be checked in a project. */
public class KeyProTask {
    private Long id;
    private Long project_id;
    private String name;
    private String category_key;
    private Long area_id;

    public Long getId() {
        return id;
    }

    public Long getProject_id() {
        return project_id;
    }

    public String getName() {
        return name;
    }

    public String getCategory_key() {
        return category_key;
    }

    public Long getArea_id() {
        return area_id;
    }

    /** The task's category; null when it is not known here. */
    public Category getCategory() {
        return category_key == null ? null : CategoryManager.getInstance().getCategory(category_key);
    }
}
