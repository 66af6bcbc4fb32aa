package settings;

import android.content.Context;

import cn.nordalix.bizbase.BizBaseApplication;

/** The user's settings of the app on this device. */
public class SettingHelper {
    private static final SettingHelper instance = new SettingHelper();

    public static SettingHelper getInstance() {
        return instance;
    }

    /** Whether a taken photo is also saved to the album; off unless set. */
    public boolean isAutoSaveToAlbum() {
        return BizBaseApplication.getAppContext().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getBoolean("auto_save_to_album", false);
    }
}
