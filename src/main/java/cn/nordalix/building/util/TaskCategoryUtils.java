package cn.nordalix.building.util;

/** What a task's category class decides. */
public class TaskCategoryUtils {
    /** The delivery (house) tasks, whose areas are chosen on a page of their own. */
    private static final int CATEGORY_CLS_HOUSE = 26;

    public static boolean useAreaSelectPage(Integer categoryCls) {
        return categoryCls != null && categoryCls == CATEGORY_CLS_HOUSE;
    }
}
