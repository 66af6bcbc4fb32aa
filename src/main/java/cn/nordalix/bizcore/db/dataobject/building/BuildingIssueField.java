package cn.nordalix.bizcore.db.dataobject.building;

/** Whether an issue field shows, and must be filled, in a project. */
public class BuildingIssueField {
    private long project_id;
    private String field_id;
    private String name;
    private int is_show;
    private int is_required;

    public long getProject_id() {
        return project_id;
    }

    public String getField_id() {
        return field_id;
    }

    public int getIs_show() {
        return is_show;
    }

    public int getIs_required() {
        return is_required;
    }
}
