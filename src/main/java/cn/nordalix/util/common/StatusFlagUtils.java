package cn.nordalix.util.common;

public class StatusFlagUtils {

    /** Both null, or equal. */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
