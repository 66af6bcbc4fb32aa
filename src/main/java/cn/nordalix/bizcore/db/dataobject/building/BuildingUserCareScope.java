package cn.nordalix.bizcore.db.dataobject.building;

/** The areas and categories of a project that a user looks after. */
public class BuildingUserCareScope {
    private long project_id;
    private long user_id;
    private int category_cls;
    private String area_ids;
}
