/*
 * Holds one issue as the statistics screens receive it. Nothing in the class sets a field, and its
 * getters only read them. The area, category and check item paths arrive as lists of names, one
 * per level, while the repairer and followers arrive as names only.
 */
package cn.nordalix.building.domain.statistics;

import java.util.List;

/** An issue as the statistics show it: its paths as lists of names, its repairers and its place. */
public class StatisticsIssueLog {
    private String uuid;
    /**
     * The boxed Long fields can be null when a value is absent, while the int fields read 0.
     */
    private Long project_id;
    private Long area_id;
    private String area_path_and_id;
    private List<String> area_path_name;
    private List<String> category_path_name;
    private List<String> check_item_path_name;
    /**
     * Status is a plain int, so a missing value reads as 0, not null.
     */
    private int status;
    private String repairer_name;
    private List<String> repairer_follower_names;
    private Long plan_end_on;
    /**
     * Together with the drawing URL and md5 below, these give the issue's place.
     */
    private int pos_x;
    private int pos_y;
    private String drawing_url;
    private String drawing_md5;

    public Long getProject_id() {
        return project_id;
    }

    public Long getArea_id() {
        return area_id;
    }

    public String getArea_path_and_id() {
        return area_path_and_id;
    }

    public List<String> getArea_path_name() {
        return area_path_name;
    }

    public List<String> getCategory_path_name() {
        return category_path_name;
    }

    public List<String> getCheck_item_path_name() {
        return check_item_path_name;
    }

    public int getStatus() {
        return status;
    }

    public String getRepairer_name() {
        return repairer_name;
    }

    public List<String> getRepairer_follower_names() {
        return repairer_follower_names;
    }

    /** The repair deadline, in seconds; null or 0 when none was set. */
    public Long getPlan_end_on() {
        return plan_end_on;
    }

    public int getPos_x() {
        return pos_x;
    }

    public int getPos_y() {
        return pos_y;
    }

    public String getDrawing_url() {
        return drawing_url;
    }

    public String getDrawing_md5() {
        return drawing_md5;
    }
}
