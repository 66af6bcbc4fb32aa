/*
 * Builds the project's sync as a list of step lambdas and hands it to SyncService as one plan,
 * with a callback for its end. Within a step, run drives each sync service to its end in turn and
 * throws when one reports an error. Errors go to SyncStateManager, and the end state is judged by
 * whether that error changed during the sync. The syncing, idle and failed states are posted
 * through a main-looper Handler to BuildingSyncHelper.
 */
package cn.nordalix.building.biz.sync;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.nordalix.bizbase.BizBaseApplication;
import cn.nordalix.bizbase.BizConstant;
import cn.nordalix.bizbase.login.LoginInfo;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcrash.exception.BizException;
import cn.nordalix.bizcrash.exception.BizExceptionFactory;
import cn.nordalix.bizsync.base.SyncBizService;
import cn.nordalix.bizsync.base.SyncProcess;
import cn.nordalix.bizsync.base.SyncService;
import cn.nordalix.bizsync.entity.SyncConfig;
import cn.nordalix.building.biz.helper.BuildingSyncHelper;
import cn.nordalix.building.biz.manager.BusinessInfoManager;
import cn.nordalix.building.biz.manager.TaskFilterManager;
import cn.nordalix.building.biz.presenter.MainPresenterImpl;
import cn.nordalix.building.biz.sync.api.BuildingSyncApi;
import cn.nordalix.building.config.BuildingCategoryHelper;
import cn.nordalix.building.domain.biz.TaskFilterCondition;
import preference.IssuePhotoPreference;

/**
 * The sync of the current project: the to-dos of every project, its common data, then each of its
 * tasks. The first failed step ends the sync with its error code; the state goes to the sync screens.
 */
public class BuildingSyncManager {
    private static final BuildingSyncManager instance = new BuildingSyncManager();
    /**
     * Bound to the main looper, so dispatchSyncState runs on the main thread whichever thread the
     * plan ends on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BuildingSyncManager getInstance() {
        return instance;
    }

    public void startSync() {
        Long projectId = BusinessInfoManager.getInstance().getProjectId();
        // Without a valid project, nothing starts and no state is posted.
        if (projectId == null || projectId == BizConstant.LONG_INVALID_NUMBER) {
            return;
        }
        // A cancel reports no error: the sync is idle again, not failed.
        BizException errorBefore = SyncStateManager.getInstance().getLastError();
        // The steps run in list order. Each lambda reads the project's tasks when it runs rather
        // than when it is built, so it sees tasks saved by the earlier steps.
        List<Runnable> steps = new ArrayList<>();
        // First the changes of every project go up, and the issues waiting for the user come down.
        steps.add(() -> run(new SyncBuildingHouseTodoService(), String.valueOf(BuildingCategoryHelper.PLAN_ID),
                params(projectId)));
        // The common-data services are named by the plan id; the task-related services below are
        // named by the project or task id.
        steps.add(() -> run(new SyncBuildingCommonService(), String.valueOf(BuildingCategoryHelper.PLAN_ID),
                params(projectId)));
        steps.add(() -> {
            // A project with delivery tasks has the house data too: its acceptance items, and the
            // squads of each of its tasks; any other project has the squads of its tasks.
            boolean delivery = false;
            for (BuildingTask task : projectTasks(projectId)) {
                // One delivery task among the project's tasks is enough to take the house branch.
                delivery |= BuildingCategoryHelper.getYanfangCategoryClsList().contains(task.getCategory_cls());
            }
            if (delivery) {
                run(new SyncHouseCommonService(), String.valueOf(BuildingCategoryHelper.PLAN_ID), params(projectId));
                run(new SyncHouseTodoRelevantService(), String.valueOf(projectId), params(projectId));
            } else {
                run(new SyncBuildingTodoRelevantService(), String.valueOf(projectId), params(projectId));
            }
        });
        steps.add(() -> {
            // For each task, issue sync runs first, then the repossession sync for delivery tasks,
            // then task end. Because run throws, a failure in one task skips the rest of the loop.
            for (BuildingTask task : projectTasks(projectId)) {
                String taskId = String.valueOf(task.getTask_id());
                run(new SyncBuildingIssueService(), taskId, params(projectId));
                if (BuildingCategoryHelper.getYanfangCategoryClsList().contains(task.getCategory_cls())) {
                    run(new SyncBuildingRepossessionService(), taskId, params(projectId));
                }
                run(new SyncBuildingTaskEndService(), taskId, params(projectId));
            }
        });
        boolean started = SyncService.getInstance().startPlan(BuildingCategoryHelper.PLAN_ID,
                BuildingCategoryHelper.getPlanKey(), steps,
                success -> post(success || SyncStateManager.getInstance().getLastError() == errorBefore
                        ? MainPresenterImpl.SYNC_STATE_IDLE : MainPresenterImpl.SYNC_STATE_FAILED));
        // SYNCING is posted only when startPlan accepted the plan.
        if (started) {
            post(MainPresenterImpl.SYNC_STATE_SYNCING);
        }
    }

    private static List<BuildingTask> projectTasks(long projectId) {
        TaskFilterCondition condition = new TaskFilterCondition();
        condition.setProjectIds(Collections.singletonList(projectId));
        condition.setCategoryClsList(BuildingCategoryHelper.getCategoryClsList());
        // The tasks are limited to this project and to the building category classes.
        return TaskFilterManager.getInstance().queryTasks(condition);
    }

    private static Bundle params(long projectId) {
        // A fresh Bundle is built for every service, so the token and photo settings are read at
        // that moment.
        Bundle params = new Bundle();
        params.putLong("PROJECT_ID", projectId);
        params.putString("TOKEN", LoginInfo.getInstance().getToken());
        params.putBoolean("DOWNLOAD_PHOTO_SETTING", IssuePhotoPreference.INSTANCE.isDownloadIssuePhoto());
        Long userId = LoginInfo.getInstance().getUserId();
        // Without a logged-in user id, the audit-photo key is left out of the bundle.
        if (userId != null) {
            params.putBoolean("DOWNLOAD_PASS_AUDIT_PHOTO_SETTING", IssuePhotoPreference.INSTANCE.isLoadPassAuditIssuePhoto(userId));
        }
        return params;
    }

    /** Runs the service to its end on this thread; a failure ends the plan with its code. */
    private static void run(SyncBizService service, String serviceName, Bundle params) {
        Context context = BizBaseApplication.getAppContext();
        // A one-element array lets the anonymous callback record a failure that this method reads
        // after start returns.
        String[] failure = new String[1];
        service.init(context);
        service.setHostAndToken(BuildingSyncApi.getBaseUrl(), params.getString("TOKEN"));
        service.prepare(new SyncConfig(serviceName, LISTENER, new SyncProcess.Callback() {
            @Override
            public void onFinish(String name) {
            }

            @Override
            public void onError(String name, String code, Throwable error) {
                // A null code marks a cancel. It is recorded as "CANCELLED" so the step still
                // stops, but it is not reported, which leaves the last error unchanged.
                failure[0] = code == null ? "CANCELLED" : code;
                if (code != null) {
                    // A Throwable that is not an Exception is wrapped, because BizExceptionFactory
                    // takes an Exception.
                    SyncStateManager.getInstance().reportError(BizExceptionFactory.create(code,
                            error instanceof Exception ? (Exception) error : new Exception(error)));
                }
            }
        }, params));
        service.start();
        if (failure[0] != null) {
            // Throwing out of the step lambda is what ends the plan at this service.
            throw new IllegalStateException("sync " + serviceName + " failed: " + failure[0]);
        }
    }

    /**
     * One listener is shared by every service, and it ignores start and progress events.
     */
    private static final SyncProcess.Listener LISTENER = new SyncProcess.Listener() {
        @Override
        public void onStart(String serviceName) {
        }

        @Override
        public void onProgress(String serviceName, int count) {
        }
    };

    private void post(int state) {
        // The state is passed to BuildingSyncHelper on the main thread.
        mainHandler.post(() -> BuildingSyncHelper.getInstance().dispatchSyncState(state));
    }
}
