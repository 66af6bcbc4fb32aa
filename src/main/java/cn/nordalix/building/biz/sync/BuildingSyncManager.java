package cn.nordalix.building.biz.sync;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizsync.base.SyncService;
import cn.nordalix.building.biz.helper.BuildingSyncHelper;
import cn.nordalix.building.biz.manager.BusinessInfoManager;
import cn.nordalix.building.biz.presenter.MainPresenterImpl;
import cn.nordalix.building.config.BuildingCategoryHelper;

/** Starts the sync of the current project and reports its state to the sync screens. */
public class BuildingSyncManager {
    private static final BuildingSyncManager instance = new BuildingSyncManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BuildingSyncManager getInstance() {
        return instance;
    }

    public void startSync() {
        Long projectId = BusinessInfoManager.getInstance().getProjectId();
        if (projectId == null) {
            return;
        }
        List<Runnable> steps = new ArrayList<>();
        boolean started = SyncService.getInstance().startPlan(BuildingCategoryHelper.PLAN_ID,
                BuildingCategoryHelper.getPlanKey(), steps,
                success -> post(success ? MainPresenterImpl.SYNC_STATE_IDLE : MainPresenterImpl.SYNC_STATE_FAILED));
        if (started) {
            post(MainPresenterImpl.SYNC_STATE_SYNCING);
        }
    }

    private void post(int state) {
        mainHandler.post(() -> BuildingSyncHelper.getInstance().dispatchSyncState(state));
    }
}
