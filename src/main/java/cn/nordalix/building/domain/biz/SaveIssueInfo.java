/*
 * Carries the issue's fields for saving: the task, category and check item keys, the repairer and
 * followers, repair time, area, type, condition, a position, reason and suggestion texts, and a
 * flag for a memo-audio-only change. Every field is boxed or a reference, so null stands for a
 * value that is not set, and nothing is checked when a value is stored.
 */
package cn.nordalix.building.domain.biz;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;

/** The issue's fields as the issue screen saves them; a null uuid makes a new issue. */
public class SaveIssueInfo {
    private String uuid;
    private Integer status;
    /**
     * Held by reference, so changes made to the task object after setTask show here too.
     */
    private BuildingTask task;
    private String categoryKey;
    private String checkItemKey;
    private Long repairerId;
    /**
     * A single String, unlike the Long repairerId; this class neither parses nor checks it.
     */
    private String repairerFollowerIds;
    private Long repairTime;
    private Long areaId;
    private Integer type;
    private Integer condition;
    /**
     * pos_x and pos_y are set independently, so one may be null while the other is set.
     */
    private Integer pos_x;
    private Integer pos_y;
    /**
     * issue_reason is a Long, while its detail, the suggestion, the risk and the preventive action
     * are free text.
     */
    private Long issue_reason;
    private String issue_reason_detail;
    private String issue_suggest;
    private String potential_risk;
    private String preventive_action_detail;
    /**
     * Boxed, so null, false and true are three separate states; unboxing a null value in a
     * condition throws NullPointerException.
     */
    private Boolean onlyModifyMemoAudio;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public BuildingTask getTask() {
        return task;
    }

    public void setTask(BuildingTask task) {
        this.task = task;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCheckItemKey() {
        return checkItemKey;
    }

    public void setCheckItemKey(String checkItemKey) {
        this.checkItemKey = checkItemKey;
    }

    public Long getRepairerId() {
        return repairerId;
    }

    public void setRepairerId(Long repairerId) {
        this.repairerId = repairerId;
    }

    public String getRepairerFollowerIds() {
        return repairerFollowerIds;
    }

    public void setRepairerFollowerIds(String repairerFollowerIds) {
        this.repairerFollowerIds = repairerFollowerIds;
    }

    public Long getRepairTime() {
        return repairTime;
    }

    public void setRepairTime(Long repairTime) {
        this.repairTime = repairTime;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public Integer getType() {
        return type;
    }

    /**
     * type and condition are Integer codes whose values are not defined in this class.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCondition() {
        return condition;
    }

    public void setCondition(Integer condition) {
        this.condition = condition;
    }

    public Integer getPos_x() {
        return pos_x;
    }

    public void setPos_x(Integer pos_x) {
        this.pos_x = pos_x;
    }

    public Integer getPos_y() {
        return pos_y;
    }

    public void setPos_y(Integer pos_y) {
        this.pos_y = pos_y;
    }

    public Long getIssue_reason() {
        return issue_reason;
    }

    public void setIssue_reason(Long issue_reason) {
        this.issue_reason = issue_reason;
    }

    public String getIssue_reason_detail() {
        return issue_reason_detail;
    }

    public void setIssue_reason_detail(String issue_reason_detail) {
        this.issue_reason_detail = issue_reason_detail;
    }

    public String getIssue_suggest() {
        return issue_suggest;
    }

    public void setIssue_suggest(String issue_suggest) {
        this.issue_suggest = issue_suggest;
    }

    public String getPotential_risk() {
        return potential_risk;
    }

    public void setPotential_risk(String potential_risk) {
        this.potential_risk = potential_risk;
    }

    public String getPreventive_action_detail() {
        return preventive_action_detail;
    }

    public void setPreventive_action_detail(String preventive_action_detail) {
        this.preventive_action_detail = preventive_action_detail;
    }

    /**
     * Returns the Boolean as stored; use Boolean.TRUE.equals on it to treat null as false.
     */
    public Boolean getOnlyModifyMemoAudio() {
        return onlyModifyMemoAudio;
    }

    public void setOnlyModifyMemoAudio(Boolean onlyModifyMemoAudio) {
        this.onlyModifyMemoAudio = onlyModifyMemoAudio;
    }
}
