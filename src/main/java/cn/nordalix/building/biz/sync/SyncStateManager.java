package cn.nordalix.building.biz.sync;

import cn.nordalix.bizcrash.exception.BizException;
import cn.nordalix.bizsync.base.SyncService;
import cn.nordalix.building.config.BuildingCategoryHelper;
import setting.SyncSettingManager;

/** Whether the building sync runs, on which networks it may, and the error that ended it. */
public class SyncStateManager {
    private static final SyncStateManager instance = new SyncStateManager();
    private volatile BizException lastError;

    public static SyncStateManager getInstance() {
        return instance;
    }

    public boolean isSyncing() {
        return SyncService.getInstance().isSyncing(BuildingCategoryHelper.getPlanKey());
    }

    /** The sync may use Wi-Fi only unless the user allowed mobile networks in the sync settings. */
    public boolean isWifiOnly() {
        return !SyncSettingManager.getInstance().isAutoSyncByMobileNetwork();
    }

    /** Ends the running sync with the error. */
    public void reportError(BizException error) {
        lastError = error;
        SyncService.getInstance().cancelSync(BuildingCategoryHelper.PLAN_ID);
    }

    public BizException getLastError() {
        return lastError;
    }
}
