/*
 * A plain holder of a project's id, name and team id, with field names matching the project
 * table's columns.
 */
package cn.nordalix.bizcore.db.dataobject.common;

/** A project of the user's teams. */
public class Project {
    private Long id;
    private String name;
    /**
     * Boxed, so it can be null when no team is known.
     */
    private Long team_id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(Long team_id) {
        this.team_id = team_id;
    }
}
