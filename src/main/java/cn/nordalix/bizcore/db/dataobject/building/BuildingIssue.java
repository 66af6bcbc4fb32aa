/*
 * A building issue record: where it is (project, task, area, pos_x and pos_y), how it is classed
 * (category and check-item keys, category_cls, type), its status, condition and times, its
 * repairer and followers, and an optional detail. Every field is boxed, so any value may be null;
 * unboxing a null into a primitive throws. Besides the class comment's sync_flag, the shown code
 * gives no meaning to the numeric codes; it only stores and returns them.
 */
package cn.nordalix.bizcore.db.dataobject.building;

/** An issue recorded in a building task; sync_flag is false while it has changes to upload. */
public class BuildingIssue {
    /**
     * Has a getter but no setter, so only code that fills fields directly gives it a value.
     */
    private Long id;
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
    /**
     * A Boolean, so null is a third state beside true and false, and a check such as if
     * (getSync_flag()) throws on null.
     */
    private Boolean sync_flag;
    private Integer condition;
    private Long repairer_id;
    /**
     * All the follower ids in one String; this class sets no format for it.
     */
    private String repairer_follower_ids;
    private Integer pos_x;
    private Integer pos_y;
    private Integer type;
    private Long sender_id;
    /**
     * Held by reference: changes made through getDetail alter this issue's detail.
     */
    private BuildingIssueDetail detail;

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

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    public void setTask_id(Long task_id) {
        this.task_id = task_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public String getCategory_key() {
        return category_key;
    }

    public void setCategory_key(String category_key) {
        this.category_key = category_key;
    }

    public String getCheck_item_key() {
        return check_item_key;
    }

    public void setCheck_item_key(String check_item_key) {
        this.check_item_key = check_item_key;
    }

    public Long getPlan_end_on() {
        return plan_end_on;
    }

    public void setPlan_end_on(Long plan_end_on) {
        this.plan_end_on = plan_end_on;
    }

    public void setClient_create_at(Long client_create_at) {
        this.client_create_at = client_create_at;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public void setCategory_cls(Integer category_cls) {
        this.category_cls = category_cls;
    }

    public Integer getCondition() {
        return condition;
    }

    public void setCondition(Integer condition) {
        this.condition = condition;
    }

    public Long getRepairer_id() {
        return repairer_id;
    }

    public void setRepairer_id(Long repairer_id) {
        this.repairer_id = repairer_id;
    }

    public String getRepairer_follower_ids() {
        return repairer_follower_ids;
    }

    public void setRepairer_follower_ids(String repairer_follower_ids) {
        this.repairer_follower_ids = repairer_follower_ids;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getSender_id() {
        return sender_id;
    }

    public void setSender_id(Long sender_id) {
        this.sender_id = sender_id;
    }

    public BuildingIssueDetail getDetail() {
        return detail;
    }

    public void setDetail(BuildingIssueDetail detail) {
        this.detail = detail;
    }

    public void setArea_path_name(String area_path_name) {
        this.area_path_name = area_path_name;
    }

    public void setCheck_item_path_name(String check_item_path_name) {
        this.check_item_path_name = check_item_path_name;
    }

    public Long getId() {
        return id;
    }
}
