/*
 * Reads settings for the project that BusinessInfoManager reports as current, through the
 * SettingService that ARouter provides.
 */
package cn.nordalix.building.biz.manager;

import com.alibaba.android.arouter.launcher.ARouter;

import cn.nordalix.bizcore.service.base.SettingService;

/** The current project's custom settings, as the sync stored them. */
public class SettingManager {
    private static final SettingManager instance = new SettingManager();

    public static SettingManager getInstance() {
        return instance;
    }

    public boolean isShowGuideBook() {
        // Only the exact text "1" turns the guide book on; null or any other value means off.
        return "1".equals(getValue("PROJ_SHOW_GUIDE_BOOK"));
    }

    private String getValue(String key) {
        Long projectId = BusinessInfoManager.getInstance().getProjectId();
        // Without a current project no setting is looked up.
        if (projectId == null) {
            return null;
        }
        return ARouter.getInstance().navigation(SettingService.class).getProjSetting(projectId, key);
    }
}
