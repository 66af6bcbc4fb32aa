/*
 * A plain holder of a team's id and name, with field names matching the team table's columns.
 */
package cn.nordalix.bizcore.db.dataobject.common;

/** A team (company group) the user belongs to. */
public class Team {
    private Long id;
    private String team_name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }
}
