package cn.nordalix.bizcore.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.nordalix.bizbase.BizBaseApplication;

/** The user's choices of how screens look, kept on the device. */
public class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return instance;
    }

    private static SharedPreferences preferences() {
        return BizBaseApplication.getAppContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    public boolean isRecentCheckItemExpanded() {
        return preferences().getBoolean("RECENT_CHECK_ITEM_EXPANDED", false);
    }

    /** True when the choice was stored. */
    public boolean setRecentCheckItemExpanded(boolean expanded) {
        return preferences().edit().putBoolean("RECENT_CHECK_ITEM_EXPANDED", expanded).commit();
    }
}
