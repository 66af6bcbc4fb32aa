package cn.nordalix.building.config;

import java.util.Arrays;
import java.util.List;

/** The building module's task categories and its keys in the shared sync service. */
public class BuildingCategoryHelper {
    public static final int PLAN_ID = 1;

    public static String getPlanKey() {
        return "building";
    }

    /** The categories of the tasks this module syncs: 21 daily inspection, 26 new home delivery. */
    public static List<Integer> getCategoryClsList() {
        return Arrays.asList(21, 26);
    }

    /** The house delivery categories: 26 rhyf, 28 fhys, 31 gdkf, 30 cjcy. */
    public static List<Integer> getYanfangCategoryClsList() {
        return Arrays.asList(26, 28, 31, 30);
    }
}
