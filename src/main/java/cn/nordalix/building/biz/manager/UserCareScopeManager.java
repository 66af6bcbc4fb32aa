package cn.nordalix.building.biz.manager;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingUserCareScope;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The care scopes of each project in the local database. */
public class UserCareScopeManager {
    private static final UserCareScopeManager instance = new UserCareScopeManager();

    public static UserCareScopeManager getInstance() {
        return instance;
    }

    /** Replaces what is stored under the id with the list. */
    public void saveCareScopes(Long id, List<BuildingUserCareScope> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (BuildingUserCareScope item : list) {
            rows.add(DatabaseManager.jsonRow("project_id", id, item));
        }
        DatabaseManager.getInstance().replaceRows("user_care_scope", "project_id = ?", new String[]{String.valueOf(id)}, rows);
    }
}
