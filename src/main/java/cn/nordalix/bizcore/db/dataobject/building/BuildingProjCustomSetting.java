package cn.nordalix.bizcore.db.dataobject.building;

/** A project's own value for one setting key. */
public class BuildingProjCustomSetting {
    private long project_id;
    private String s_key;
    private String value;
    private Long id;

    public BuildingProjCustomSetting(long project_id, String s_key, String value) {
        this.project_id = project_id;
        this.s_key = s_key;
        this.value = value;
    }

    /** A stored setting, with the row id that the issue screen tags it by. */
    public BuildingProjCustomSetting(long id, long project_id, String s_key, String value) {
        this(project_id, s_key, value);
        this.id = id;
    }

    public Long getId() {
        return id;
    }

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
