package cn.nordalix.building;

/** Ids with a meaning of their own in the building module. */
public class BuildingConstants {
    /** No area chosen: the whole task. */
    public static final long NO_AREA_ID = 0L;
}
