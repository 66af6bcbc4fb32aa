package cn.nordalix.bizcore.db.dataobject.building;

/** A meter reading (water, power, gas) taken at the handover of an apartment. */
public class BuildingRepossessionMeterRecord {
    private Long id;
    private Long repossession_id;
    private String meter_type;
    private String value;
    private Boolean sync_flag;

    public Long getId() {
        return id;
    }

    public Long getRepossession_id() {
        return repossession_id;
    }

    public Boolean getSync_flag() {
        return sync_flag;
    }

    public void setSync_flag(Boolean sync_flag) {
        this.sync_flag = sync_flag;
    }
}
