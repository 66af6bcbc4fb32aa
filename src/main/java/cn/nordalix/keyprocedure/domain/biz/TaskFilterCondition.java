package cn.nordalix.keyprocedure.domain.biz;

/** Which key-procedure tasks the lists show: those of a project, all, the unfinished or the finished ones. */
public class TaskFilterCondition {
    private Long projectId;
    private boolean sortByUpdateAt;
    /** Null for all tasks. */
    private Boolean finished;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public boolean isSortByUpdateAt() {
        return sortByUpdateAt;
    }

    public void setSortByUpdateAt(boolean sortByUpdateAt) {
        this.sortByUpdateAt = sortByUpdateAt;
    }

    public Boolean getFinished() {
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }
}
