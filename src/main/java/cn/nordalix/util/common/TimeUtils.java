package cn.nordalix.util.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The app's clock and its dates. */
public class TimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** A server time in seconds as milliseconds. */
    public static long toMillis(long seconds) {
        return seconds * 1000;
    }

    public static boolean isSameDay(Date a, Date b) {
        Calendar first = Calendar.getInstance();
        first.setTime(a);
        Calendar second = Calendar.getInstance();
        second.setTime(b);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static String formatDate(long time) {
        return formatDate(new Date(time));
    }

    /** A deadline on the day of the time: its last millisecond. */
    public static long normalizeTime(long time) {
        return DateUtils.getEndOfDay(time);
    }
}
