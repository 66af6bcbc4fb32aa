package cn.nordalix.building.config;

/** The ids of the building module's one-time showcases. */
public class ShowcaseConfig {

    public static String getSyncAllShowcaseId() {
        return "building_sync_all";
    }
}
