package cn.nordalix.bizcore.db.dataobject.building;

/** A meter reading (water, power, gas) taken at the handover of an apartment. */
public class BuildingRepossessionMeterRecord {
    private Long id;
    private Long repossession_id;
    private String meter_type;
    private String value;
    private Boolean sync_flag;

    public BuildingRepossessionMeterRecord() {
    }

    /** A new reading of the report, not uploaded yet. */
    public BuildingRepossessionMeterRecord(long id, Long repossessionId, String meterType, String value) {
        this.id = id;
        this.repossession_id = repossessionId;
        this.meter_type = meterType;
        this.value = value;
        this.sync_flag = false;
    }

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

    /** The acceptance item read: its id. */
    public String getMeter_type() {
        return meter_type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
