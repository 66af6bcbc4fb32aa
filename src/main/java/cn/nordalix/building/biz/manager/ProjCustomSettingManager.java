/*
 * Reads and writes project custom settings as rows of project id, key and value. Reads build each
 * setting straight from the columns, taking the SQLite rowid as its id. Writes go row by row with
 * replace.
 */
package cn.nordalix.building.biz.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingProjCustomSetting;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The projects' custom settings in the local database; SettingManager reads them. */
public class ProjCustomSettingManager {
    private static final ProjCustomSettingManager instance = new ProjCustomSettingManager();

    public static ProjCustomSettingManager getInstance() {
        return instance;
    }

    /** The project's settings; with valueOnly, those that give a value. */
    public List<BuildingProjCustomSetting> getProjCustomSettings(long projectId, boolean valueOnly) {
        List<BuildingProjCustomSetting> settings = new ArrayList<>();
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("proj_custom_setting",
                new String[]{"s_key", "value", "rowid"}, "project_id = ?", new String[]{String.valueOf(projectId)}, null, null, null)) {
            while (cursor.moveToNext()) {
                // With valueOnly, a null or empty value is skipped; without it, every row of the
                // project is kept.
                if (!valueOnly || !TextUtils.isEmpty(cursor.getString(1))) {
                    // The rowid becomes the setting's first constructor argument. The project id
                    // comes from the query argument, not from the row.
                    settings.add(new BuildingProjCustomSetting(cursor.getLong(2), projectId, cursor.getString(0), cursor.getString(1)));
                }
            }
        }
        return settings;
    }

    /**
     * Each setting's id is not written, so the row's rowid is whatever the database assigns.
     */
    public void saveSettings(List<BuildingProjCustomSetting> settings) {
        for (BuildingProjCustomSetting setting : settings) {
            ContentValues row = new ContentValues();
            row.put("project_id", setting.getProject_id());
            row.put("s_key", setting.getS_key());
            row.put("value", setting.getValue());
            // replace overwrites a row that clashes on a unique column instead of failing. Each
            // setting is its own statement.
            DatabaseManager.getInstance().getWritableDatabase().replace("proj_custom_setting", null, row);
        }
    }
}
