/*
 * Keeps the chosen project id in a private preference file and reads it back on each call.
 */
package cn.nordalix.building.biz.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.nordalix.bizbase.BizBaseApplication;

/** The project the user works in, kept across starts. */
public class BusinessInfoManager {
    private static final BusinessInfoManager instance = new BusinessInfoManager();

    public static BusinessInfoManager getInstance() {
        return instance;
    }

    /**
     * The preference file is fetched from the app context on every call; nothing is cached here.
     */
    private SharedPreferences prefs() {
        return BizBaseApplication.getAppContext().getSharedPreferences("business_info", Context.MODE_PRIVATE);
    }

    /** Null until a project was chosen. */
    public Long getProjectId() {
        // contains tells a stored 0 apart from a project that was never set.
        return prefs().contains("project_id") ? prefs().getLong("project_id", 0L) : null;
    }

    public void setProjectId(Long projectId) {
        // apply writes in the background, but the next read already sees the new value.
        prefs().edit().putLong("project_id", projectId).apply();
    }
}
