/*
 * Carries one apartment's handover data as plain fields: the owner's contact, the key handover,
 * and the owner's, accompanying and repair signatures, each with its own client update time, plus
 * a remark and an expected date. The ids, status and flags come in through setters too. No method
 * here ties one field to another; each setter changes only its own field.
 */
package cn.nordalix.bizcore.db.dataobject.building;

/** The handover report of one apartment in a delivery task; upload_flag marks local changes. */
public class BuildingRepossessionInfo {
    /**
     * Stays null until setId, because no constructor sets it.
     */
    private Long id;
    private Long project_id;
    private Long task_id;
    private Long area_id;
    private Integer status;
    /**
     * Nothing here changes it when other setters run, so the caller decides when a change counts
     * as local.
     */
    private Integer upload_flag;
    /**
     * Has a setter but no getter, so other code cannot read it back through this class.
     */
    private String area_path_and_id;
    private String house_owner_name;
    private String house_owner_phone;
    private Boolean has_take_key;
    /**
     * A boxed Integer, so "not recorded" (null) stays apart from a count of 0.
     */
    private Integer trust_key_count;
    /**
     * Write-only here, and it does not follow has_take_key or trust_key_count by itself. A caller
     * that changes the key fields sets this time separately.
     */
    private Long key_client_update_at;
    private Integer sign_status;
    private String sign_comment;
    private String sign_md5_list;
    /**
     * Like the key time, it is set only through its own setter and not when the sign fields
     * change.
     */
    private Long sign_client_update_at;
    private String accompany_sign_md5_list;
    /**
     * Set apart from accompany_sign_md5_list, so the two can disagree if only one is written.
     */
    private Long accompany_sign_client_update_at;
    private Integer repair_status;
    private String repair_sign_md5_list;
    /**
     * Set apart from repair_status and repair_sign_md5_list.
     */
    private Long repair_client_update_at;
    private String remark;
    private Long expect_date;
    /**
     * updated and deleted have setters but no getters, so this class only carries them.
     */
    private Long updated;
    private Long deleted;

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

    /**
     * The only place upload_flag changes.
     */
    public void setUpload_flag(Integer upload_flag) {
        this.upload_flag = upload_flag;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setArea_path_and_id(String area_path_and_id) {
        this.area_path_and_id = area_path_and_id;
    }

    public String getHouse_owner_name() {
        return house_owner_name;
    }

    public void setHouse_owner_name(String house_owner_name) {
        this.house_owner_name = house_owner_name;
    }

    public String getHouse_owner_phone() {
        return house_owner_phone;
    }

    public void setHouse_owner_phone(String house_owner_phone) {
        this.house_owner_phone = house_owner_phone;
    }

    public Boolean getHas_take_key() {
        return has_take_key;
    }

    public void setHas_take_key(Boolean has_take_key) {
        this.has_take_key = has_take_key;
    }

    public Integer getTrust_key_count() {
        return trust_key_count;
    }

    public void setTrust_key_count(Integer trust_key_count) {
        this.trust_key_count = trust_key_count;
    }

    public void setKey_client_update_at(Long key_client_update_at) {
        this.key_client_update_at = key_client_update_at;
    }

    public Integer getSign_status() {
        return sign_status;
    }

    public void setSign_status(Integer sign_status) {
        this.sign_status = sign_status;
    }

    public String getSign_comment() {
        return sign_comment;
    }

    public void setSign_comment(String sign_comment) {
        this.sign_comment = sign_comment;
    }

    public String getSign_md5_list() {
        return sign_md5_list;
    }

    public void setSign_md5_list(String sign_md5_list) {
        this.sign_md5_list = sign_md5_list;
    }

    public void setSign_client_update_at(Long sign_client_update_at) {
        this.sign_client_update_at = sign_client_update_at;
    }

    public String getAccompany_sign_md5_list() {
        return accompany_sign_md5_list;
    }

    public void setAccompany_sign_md5_list(String accompany_sign_md5_list) {
        this.accompany_sign_md5_list = accompany_sign_md5_list;
    }

    public void setAccompany_sign_client_update_at(Long accompany_sign_client_update_at) {
        this.accompany_sign_client_update_at = accompany_sign_client_update_at;
    }

    public Integer getRepair_status() {
        return repair_status;
    }

    public void setRepair_status(Integer repair_status) {
        this.repair_status = repair_status;
    }

    public String getRepair_sign_md5_list() {
        return repair_sign_md5_list;
    }

    public void setRepair_sign_md5_list(String repair_sign_md5_list) {
        this.repair_sign_md5_list = repair_sign_md5_list;
    }

    public void setRepair_client_update_at(Long repair_client_update_at) {
        this.repair_client_update_at = repair_client_update_at;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getExpect_date() {
        return expect_date;
    }

    public void setExpect_date(Long expect_date) {
        this.expect_date = expect_date;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public void setDeleted(Long deleted) {
        this.deleted = deleted;
    }
}
