package cn.nordalix.building.biz.service;

import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingProjCustomSetting;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.building.biz.manager.ProjCustomSettingManager;

/** The project's custom issue fields (reason, suggestion, risk, preventive action), named by its settings. */
public class CustomSettingService {
    private static final CustomSettingService instance = new CustomSettingService();
    static final List<String> ISSUE_KEYS = Arrays.asList("PROJ_ISSUE_REASON_NAME", "PROJ_ISSUE_SUGGEST_NAME",
            "PROJ_POTENTIAL_RISK_NAME", "PROJ_PREVENTIVE_ACTION_NAME");

    public static CustomSettingService getInstance() {
        return instance;
    }

    /** The custom issue fields the project names, each setting's value being the field's title. */
    public List<BuildingProjCustomSetting> getIssueSettings(long projectId) {
        List<BuildingProjCustomSetting> settings = ProjCustomSettingManager.getInstance().getProjCustomSettings(projectId,
                true);
        settings.removeIf(setting -> !ISSUE_KEYS.contains(setting.getS_key()));
        return settings;
    }

    public BuildingProjCustomSetting getSetting(Long id) {
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query(
                "proj_custom_setting", new String[]{"project_id", "s_key", "value"}, "rowid = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? new BuildingProjCustomSetting(id, cursor.getLong(0), cursor.getString(1),
                    cursor.getString(2)) : null;
        }
    }

    /** The reason as the row shows it: its detail; the reason's category id is kept with the issue alone. */
    public String getReasonDesc(Long reasonId, String detail) {
        return detail;
    }
}
