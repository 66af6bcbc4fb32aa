/*
 * Formats times as date strings and moves a time to the start or end of its day, using the
 * device's default time zone.
 */
package cn.nordalix.util.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatDateTime(long time) {
        // Uses a fixed pattern with Locale.CHINA and the default zone. For example, 0 ms prints
        // 1970-01-01 08:00 in a UTC+8 zone. A new formatter is built on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    public static String formatDate(long time) {
        return TimeUtils.formatDate(time);
    }

    /** The first millisecond of the day the time falls on. */
    public static long getDayStart(long time) {
        return atTimeOfDay(time, 0, 0, 0, 0);
    }

    /** The last millisecond of the day the time falls on. */
    public static long getEndOfDay(long time) {
        return atTimeOfDay(time, 23, 59, 59, 999);
    }

    /**
     * Only the time-of-day fields change. For example, 14:30:10.500 on a day becomes 00:00:00.000
     * or 23:59:59.999 of that same day.
     */
    private static long atTimeOfDay(long time, int hour, int minute, int second, int millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTimeInMillis();
    }
}
