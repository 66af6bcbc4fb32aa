package cn.nordalix.util.common;

/** The app's clock. */
public class TimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
