package cn.nordalix.building.biz.manager;

import android.content.ContentValues;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingProjCustomSetting;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The projects' custom settings in the local database; SettingManager reads them. */
public class ProjCustomSettingManager {
    private static final ProjCustomSettingManager instance = new ProjCustomSettingManager();

    public static ProjCustomSettingManager getInstance() {
        return instance;
    }

    public void saveSettings(List<BuildingProjCustomSetting> settings) {
        for (BuildingProjCustomSetting setting : settings) {
            ContentValues row = new ContentValues();
            row.put("project_id", setting.getProject_id());
            row.put("s_key", setting.getS_key());
            row.put("value", setting.getValue());
            DatabaseManager.getInstance().getWritableDatabase().replace("proj_custom_setting", null, row);
        }
    }
}
