/*
 * Stores each issue field setting as one JSON text in the data column of
 * house_issue_field_setting, next to its id, and reads them back with Gson. A lookup by id loads
 * and parses the whole table each time. Writes go row by row through replace.
 */
package cn.nordalix.house.biz.service.issue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.house.HouseIssueFieldSetting;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The user's issue field settings in the local database. */
@Route(path = "/house/issue_field_setting_service")
public class IssueFieldSettingService implements IProvider {
    private static final Gson GSON = new Gson();

    /**
     * Nothing to prepare: the database is reached through DatabaseManager on each call.
     */
    @Override
    public void init(Context context) {
    }

    public List<HouseIssueFieldSetting> getAllFieldSettings() {
        List<HouseIssueFieldSetting> settings = new ArrayList<>();
        // No ordering is asked for, so rows come back in whatever order the database gives; the
        // try closes the cursor.
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("house_issue_field_setting",
                new String[]{"data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                settings.add(GSON.fromJson(cursor.getString(0), HouseIssueFieldSetting.class));
            }
        }
        return settings;
    }

    public HouseIssueFieldSetting getFieldSettingById(String id) {
        for (HouseIssueFieldSetting setting : getAllFieldSettings()) {
            if (setting.getId().equals(id)) {
                return setting;
            }
        }
        // Null when no stored setting has the id.
        return null;
    }

    public void updateFieldSetting(HouseIssueFieldSetting setting) {
        ContentValues row = new ContentValues();
        row.put("id", setting.getId());
        row.put("data", GSON.toJson(setting));
        DatabaseManager.getInstance().getWritableDatabase().replace("house_issue_field_setting", null, row);
    }

    public void saveFieldSettings(List<HouseIssueFieldSetting> settings) {
        // Each setting is written on its own, so a failure part way keeps those already written.
        for (HouseIssueFieldSetting setting : settings) {
            updateFieldSetting(setting);
        }
    }
}
