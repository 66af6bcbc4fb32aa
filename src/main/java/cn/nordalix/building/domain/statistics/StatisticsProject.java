package cn.nordalix.building.domain.statistics;

/** A project whose statistics the user may see, with its team. */
public class StatisticsProject {
    private long id;
    private String name;
    private long team_id;
    private String team_name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }
}
