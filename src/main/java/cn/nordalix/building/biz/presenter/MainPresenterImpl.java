package cn.nordalix.building.biz.presenter;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import cn.nordalix.bizbase.BizBaseApplication;
import cn.nordalix.bizbase.BizConstant;
import cn.nordalix.bizcore.db.dataobject.common.Project;
import cn.nordalix.bizcore.db.dataobject.common.Team;
import cn.nordalix.bizcore.sync.api.CoreSyncApi;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.helper.BuildingSyncHelper;
import cn.nordalix.building.biz.manager.BusinessInfoManager;
import cn.nordalix.building.biz.manager.ProjectManager;
import cn.nordalix.building.biz.service.TaskService;
import cn.nordalix.building.biz.sync.BuildingSyncManager;
import cn.nordalix.building.biz.sync.SyncListener;
import cn.nordalix.building.biz.sync.SyncStateManager;
import cn.nordalix.building.biz.sync.api.BuildingSyncApi;
import cn.nordalix.util.log.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The main screen's logic: the user's projects (pulled from the server at each start, and kept in the local
 * database), the statistics tab, and the text and hint of the sync.
 */
public class MainPresenterImpl implements MainContract.MainPresenter {
    public static final int SYNC_STATE_SYNCING = 0;
    public static final int SYNC_STATE_FAILED = 1;
    public static final int SYNC_STATE_IDLE = 2;
    private static final Gson GSON = new Gson();

    private MainContract.MainView view;
    private final SyncListener syncListener;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MainPresenterImpl(MainContract.MainView view, SyncListener syncListener) {
        this.view = view;
        this.syncListener = syncListener;
    }

    @Override
    public void start() {
        BuildingSyncHelper.getInstance().addListener(syncListener);
        pullProjects();
        disposables.add(BuildingSyncApi.getInstance().getStatisticsProjects(0L).subscribe(projects -> {
            if (view != null && !projects.isEmpty()) {
                view.showStatisticsTab();
            }
        }, error -> Logger.error("statistics projects: " + error)));
    }

    private void pullProjects() {
        disposables.add(CoreSyncApi.getInstance().getProjects()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    String before = GSON.toJson(ProjectManager.getInstance().getProjects(BizConstant.LONG_INVALID_NUMBER));
                    ProjectManager.getInstance().saveProjects(result.project_list, result.team_list);
                    String after = GSON.toJson(ProjectManager.getInstance().getProjects(BizConstant.LONG_INVALID_NUMBER));
                    // A stored list that changed is shown anew; the first list, or the same one, as before.
                    if (view != null && !before.equals("[]") && !before.equals(after)) {
                        view.resetProjects();
                    } else if (view != null) {
                        view.onProjectsChanged();
                    }
                }, error -> Logger.error("projects: " + error)));
    }

    /** Before the first pull has stored any project, the pull's answer shows them instead. */
    @Override
    public void refreshProjects() {
        if (!ProjectManager.getInstance().getProjects(BizConstant.LONG_INVALID_NUMBER).isEmpty()) {
            view.showProjects();
        }
    }

    /** The hint shows while the chosen project has no task here yet, that is, before its first sync. */
    @Override
    public void checkSyncHint() {
        if (isNotSynced()) {
            view.showSyncHint();
        } else {
            view.hideSyncHint();
        }
    }

    /** The chosen project that has not been synced on this device yet (the hint's rule) is synced. */
    @Override
    public void syncIfNeeded() {
        if (isNotSynced()) {
            BuildingSyncManager.getInstance().startSync();
        }
    }

    private static boolean isNotSynced() {
        Long projectId = BusinessInfoManager.getInstance().getProjectId();
        return projectId != null && projectId != BizConstant.LONG_INVALID_NUMBER
                && TaskService.getInstance().getTasksByProject(projectId).isEmpty();
    }

    @Override
    public void stop() {
    }

    @Override
    public void detach() {
        disposables.dispose();
        view = null;
    }

    @Override
    public List<Project> getProjects(long teamId, long projectId) {
        return ProjectManager.getInstance().getProjects(teamId);
    }

    @Override
    public List<Team> getTeams() {
        return ProjectManager.getInstance().getTeams();
    }

    @Override
    public Project getProject(Long projectId) {
        return ProjectManager.getInstance().getProject(projectId);
    }

    @Override
    public void setSyncState(int value) {
        // A sync that still runs keeps its text until it ends.
        if (value == SYNC_STATE_IDLE && SyncStateManager.getInstance().isSyncing()) {
            value = SYNC_STATE_SYNCING;
        }
        Context context = BizBaseApplication.getAppContext();
        int text = value == SYNC_STATE_SYNCING ? R.string.syncing
                : value == SYNC_STATE_FAILED ? R.string.sync_failed : R.string.sync_all;
        view.setSyncText(context.getString(text));
        if (value == SYNC_STATE_IDLE) {
            checkSyncHint();
        }
    }
}
