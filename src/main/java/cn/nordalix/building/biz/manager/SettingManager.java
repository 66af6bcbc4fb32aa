package cn.nordalix.building.biz.manager;

import android.database.Cursor;

import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The current project's custom settings, as the sync stored them. */
public class SettingManager {
    private static final SettingManager instance = new SettingManager();

    public static SettingManager getInstance() {
        return instance;
    }

    public boolean isShowGuideBook() {
        return "1".equals(getValue("PROJ_SHOW_GUIDE_BOOK"));
    }

    private String getValue(String key) {
        Long projectId = BusinessInfoManager.getInstance().getProjectId();
        if (projectId == null) {
            return null;
        }
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("proj_custom_setting",
                new String[]{"value"}, "project_id = ? AND s_key = ?", new String[]{String.valueOf(projectId), key},
                null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
