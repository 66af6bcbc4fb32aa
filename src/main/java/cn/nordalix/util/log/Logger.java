package cn.nordalix.util.log;

import android.util.Log;

/** The app's log: info goes out only in debug mode, errors always. */
public class Logger {
    private static final String TAG = "HouseQM";
    private static boolean debug = true;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void info(String message) {
        if (debug) {
            Log.i(TAG, message);
        }
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
