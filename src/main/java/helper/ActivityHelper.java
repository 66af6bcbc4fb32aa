package helper;

import android.app.Activity;
import android.graphics.Color;

/** Readies a full-screen page: its content shows under a clear status bar. */
public class ActivityHelper {

    public static void setup(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
