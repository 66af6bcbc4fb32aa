package cn.nordalix.building.biz.manager;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingUserCareScope;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The care scopes of each project in the local database. */
public class UserCareScopeManager {
    private static final UserCareScopeManager instance = new UserCareScopeManager();

    public static UserCareScopeManager getInstance() {
        return instance;
    }

    /** Replaces the project's stored care scopes with the list. */
    public void saveCareScopes(Long projectId, List<BuildingUserCareScope> list) {
        DatabaseManager.getInstance().replaceJsonRows("user_care_scope", "project_id", projectId, list);
    }
}
