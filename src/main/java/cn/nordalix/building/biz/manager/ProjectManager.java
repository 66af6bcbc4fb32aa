/*
 * Keeps the user's projects and teams in the local project and team tables, and arranges projects
 * into a list grouped by team. saveProjects writes both tables inside one transaction.
 * getProjects, getProject and getTeams read the tables back through cursors sorted by id.
 * buildProjectSections needs no database and works only from the lists it is given.
 */
package cn.nordalix.building.biz.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.nordalix.bizbase.BizConstant;
import cn.nordalix.bizcore.db.dataobject.common.Project;
import cn.nordalix.bizcore.db.dataobject.common.Team;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.building.domain.biz.ProjectSection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The user's projects and teams in the local database, and their list grouped by team. */
public class ProjectManager {
    private static final ProjectManager instance = new ProjectManager();

    public static ProjectManager getInstance() {
        return instance;
    }

    /** Replaces the stored projects and teams with the server's, both or neither. */
    public void saveProjects(List<Project> projects, List<Team> teams) {
        // All rows are built before the transaction opens, so a failure while reading the lists
        // leaves both tables untouched.
        List<ContentValues> projectRows = new ArrayList<>();
        for (Project project : projects) {
            ContentValues values = new ContentValues();
            values.put("id", project.getId());
            values.put("name", project.getName());
            values.put("team_id", project.getTeam_id());
            projectRows.add(values);
        }
        List<ContentValues> teamRows = new ArrayList<>();
        for (Team team : teams) {
            ContentValues values = new ContentValues();
            values.put("id", team.getId());
            values.put("team_name", team.getTeam_name());
            teamRows.add(values);
        }
        // endTransaction in the finally block commits only when setTransactionSuccessful was
        // reached. An exception from either replaceRows call skips that step, so the transaction
        // is rolled back.
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            DatabaseManager.getInstance().replaceRows("project", null, null, projectRows);
            DatabaseManager.getInstance().replaceRows("team", null, null, teamRows);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The projects of one team, or all of them for an invalid team id. */
    public List<Project> getProjects(long teamId) {
        // For example, teamId 5 gives the selection team_id = ? with the argument "5". The invalid
        // marker drops the selection, so every row comes back.
        return teamId == BizConstant.LONG_INVALID_NUMBER
                ? queryProjects(null, null)
                : queryProjects("team_id = ?", new String[]{String.valueOf(teamId)});
    }

    /**
     * A null id becomes the text "null" in the argument. With several matches the lowest id wins
     * because the query sorts by id, and the result is null when nothing matches.
     */
    public Project getProject(Long id) {
        List<Project> projects = queryProjects("id = ?", new String[]{String.valueOf(id)});
        return projects.isEmpty() ? null : projects.get(0);
    }

    /**
     * Columns are read by position, so indexes 0 to 2 must follow the projection's order. The
     * try-with-resources closes the cursor even when a read throws.
     */
    private List<Project> queryProjects(String selection, String[] args) {
        List<Project> projects = new ArrayList<>();
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase()
                .query("project", new String[]{"id", "name", "team_id"}, selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                Project project = new Project();
                project.setId(cursor.getLong(0));
                project.setName(cursor.getString(1));
                project.setTeam_id(cursor.getLong(2));
                projects.add(project);
            }
        }
        return projects;
    }

    public List<Team> getTeams() {
        List<Team> teams = new ArrayList<>();
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase()
                .query("team", new String[]{"id", "team_name"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                Team team = new Team();
                team.setId(cursor.getLong(0));
                team.setTeam_name(cursor.getString(1));
                teams.add(team);
            }
        }
        return teams;
    }

    /** A header for each team that has projects here, followed by its projects. */
    public List<ProjectSection> buildProjectSections(List<Project> projects, List<Team> teams) {
        Map<Long, String> teamNames = new LinkedHashMap<>();
        for (Team team : teams) {
            teamNames.put(team.getId(), team.getTeam_name());
        }
        // Groups keep the order in which their team first appears. For example, projects of teams
        // 2, 1, 2 give group 2 (first and third project), then group 1.
        Map<Long, List<Project>> byTeam = new LinkedHashMap<>();
        for (Project project : projects) {
            List<Project> list = byTeam.get(project.getTeam_id());
            if (list == null) {
                byTeam.put(project.getTeam_id(), list = new ArrayList<>());
            }
            list.add(project);
        }
        List<ProjectSection> sections = new ArrayList<>();
        // A group whose team is missing from teams gets no header, so its projects run on after
        // the previous group's. With only team 1 named A and projects of teams 2 then 1, the
        // result is project, header A, project. Teams without projects get no header.
        for (Map.Entry<Long, List<Project>> entry : byTeam.entrySet()) {
            String teamName = teamNames.get(entry.getKey());
            if (teamName != null) {
                sections.add(new ProjectSection(teamName));
            }
            for (Project project : entry.getValue()) {
                sections.add(new ProjectSection(project));
            }
        }
        return sections;
    }
}
