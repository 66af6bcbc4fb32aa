package cn.nordalix.building;

import cn.nordalix.bizbase.BizConstant;

/** Ids with a meaning of their own in the building module. */
public class BuildingConstants {
    /** No area chosen: the whole task. */
    public static final long NO_AREA_ID = 0L;
    /** An id or a point on the plan that an intent left out. */
    public static final Long INVALID_ID = BizConstant.LONG_INVALID_NUMBER;
    public static final int INVALID_POS = -1;
}
