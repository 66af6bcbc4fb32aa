package cn.nordalix.bizbase;

/** Values shared by the business modules. */
public class BizConstant {
    /** An id that names nothing, where a primitive long can't be null. */
    public static final long LONG_INVALID_NUMBER = -1L;
}
