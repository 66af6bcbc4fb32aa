/*
 * A filter for task lists by project ids and category classes; both lists are held by reference
 * and are null when unset.
 */
package cn.nordalix.building.domain.biz;

import java.util.List;

/** Which tasks to list: of these projects, of these categories. */
public class TaskFilterCondition {
    private List<Long> projectIds;
    private List<Integer> categoryClsList;

    public List<Long> getProjectIds() {
        return projectIds;
    }

    public void setProjectIds(List<Long> projectIds) {
        this.projectIds = projectIds;
    }

    public List<Integer> getCategoryClsList() {
        return categoryClsList;
    }

    public void setCategoryClsList(List<Integer> categoryClsList) {
        // Stored as given, so later changes to the caller's list change the filter too.
        this.categoryClsList = categoryClsList;
    }
}
