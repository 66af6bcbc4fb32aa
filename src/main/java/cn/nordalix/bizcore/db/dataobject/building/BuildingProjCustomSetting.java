package cn.nordalix.bizcore.db.dataobject.building;

/** A project's own value for one setting key. */
public class BuildingProjCustomSetting {
    private long project_id;
    private String s_key;
    private String value;

    public long getProject_id() {
        return project_id;
    }

    public String getS_key() {
        return s_key;
    }

    public String getValue() {
        return value;
    }
}
