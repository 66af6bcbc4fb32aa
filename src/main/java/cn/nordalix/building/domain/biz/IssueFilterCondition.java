package cn.nordalix.building.domain.biz;

/** Which issues to list: those of a task within an area (the area or one below it). */
public class IssueFilterCondition {
    private Long taskId;
    private Long areaIdInPath;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getAreaIdInPath() {
        return areaIdInPath;
    }

    public void setAreaIdInPath(Long areaIdInPath) {
        this.areaIdInPath = areaIdInPath;
    }
}
