package cn.nordalix.building.config;

/** The building module's keys in the shared sync service. */
public class BuildingCategoryHelper {
    public static final int PLAN_ID = 1;

    public static String getPlanKey() {
        return "building";
    }
}
