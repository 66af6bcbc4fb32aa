package cn.nordalix.building.biz.sync;

import android.content.Context;

import cn.nordalix.bizbase.BizBaseApplication;
import cn.nordalix.bizcrash.exception.BizException;
import cn.nordalix.bizsync.base.SyncService;
import cn.nordalix.building.config.BuildingCategoryHelper;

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
        return !BizBaseApplication.getAppContext().getSharedPreferences("sync_setting", Context.MODE_PRIVATE)
                .getBoolean("auto_sync_by_mobile_network", false);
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
