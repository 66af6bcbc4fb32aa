/*
 * Reads a project's custom setting straight from the proj_custom_setting table, matching both the
 * project id and the setting key.
 */
package cn.nordalix.bizcore.service.base;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.android.arouter.facade.annotation.Route;

import cn.nordalix.bizcore.db.manager.DatabaseManager;

@Route(path = "/bizcore/setting_service")
public class SettingServiceImpl implements SettingService {

    @Override
    public void init(Context context) {
    }

    @Override
    public String getProjSetting(Long projectId, String key) {
        // The id is bound as text through String.valueOf. The try-with-resources closes the cursor
        // on every path, including when the query throws.
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("proj_custom_setting",
                new String[]{"value"}, "project_id = ? AND s_key = ?", new String[]{String.valueOf(projectId), key},
                null, null, null)) {
            // Only the first matching row counts; if one key has duplicate rows, SQLite decides
            // which comes first.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
