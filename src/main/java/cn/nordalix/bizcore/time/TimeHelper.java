package cn.nordalix.bizcore.time;

/** The time the business logic goes by. */
public class TimeHelper {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
