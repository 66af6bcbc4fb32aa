/*
 * Stores two sync switches in the sync_setting preferences. Wi-Fi defaults to on and mobile
 * network to off.
 */
package setting;

import android.content.Context;
import android.content.SharedPreferences;

import cn.nordalix.bizbase.BizBaseApplication;

/** The networks on which the sync may start by itself. */
public class SyncSettingManager {
    private static final SyncSettingManager instance = new SyncSettingManager();

    public static SyncSettingManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // Each call asks the context for the preferences again; values are read at that moment.
        return BizBaseApplication.getAppContext().getSharedPreferences("sync_setting", Context.MODE_PRIVATE);
    }

    public boolean isAutoSyncByWifi() {
        return prefs().getBoolean("auto_sync_by_wifi", true);
    }

    public void setAutoSyncByWifi(boolean enabled) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        prefs().edit().putBoolean("auto_sync_by_wifi", enabled).apply();
    }

    public boolean isAutoSyncByMobileNetwork() {
        // False until set, so sync does not start by itself on mobile data by default.
        return prefs().getBoolean("auto_sync_by_mobile_network", false);
    }

    public void setAutoSyncByMobileNetwork(boolean enabled) {
        prefs().edit().putBoolean("auto_sync_by_mobile_network", enabled).apply();
    }
}
