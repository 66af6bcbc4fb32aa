package cn.nordalix.bizcore.db.dataobject.building;

/** A thing checked at a handover (doors, water, power), as a team or project lists it. */
public class BuildingAcceptanceItem {
    private Long id;
    private Long project_id;
    private Long team_id;
    private String name;

    public Long getId() {
        return id;
    }

    public Long getProject_id() {
        return project_id;
    }

    public String getName() {
        return name;
    }
}
