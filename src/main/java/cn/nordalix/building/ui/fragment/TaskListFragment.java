/*
 * Lists the names of the chosen project's tasks from TaskService and reloads them when a sync
 * reports the idle state. It registers with BuildingSyncHelper when its view is made and
 * unregisters when the view is destroyed. inflateList is shared with ProjectIssueListFragment, so
 * both lists use one layout.
 */
package cn.nordalix.building.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizbase.BizConstant;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.helper.BuildingSyncHelper;
import cn.nordalix.building.biz.manager.BusinessInfoManager;
import cn.nordalix.building.biz.presenter.MainPresenterImpl;
import cn.nordalix.building.biz.service.TaskService;
import cn.nordalix.building.biz.sync.BuildingSyncManager;
import cn.nordalix.building.biz.sync.SyncListener;
import cn.nordalix.widget.fragment.BaseFragment;

/** The tasks of the chosen project in the local database; reloaded when a sync ends. */
public class TaskListFragment extends BaseFragment implements SyncListener {
    public static final String TAG = "TaskListFragment";
    /**
     * Null until onCreateView, which is why loadTasks and clearTasks check it first.
     */
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.building_item_task, new ArrayList<>());
        View view = inflateList(inflater, container, adapter);
        // Paired with the unregister call in onDestroyView.
        BuildingSyncHelper.getInstance().addListener(this);
        Long projectId = BusinessInfoManager.getInstance().getProjectId();
        if (projectId != null) {
            loadTasks(projectId);
        }
        return view;
    }

    /** The layout of a plain list with its empty text, showing the adapter's rows. */
    static View inflateList(LayoutInflater inflater, ViewGroup container, ArrayAdapter<String> adapter) {
        View view = inflater.inflate(R.layout.building_fragment_task_list, container, false);
        ListView listView = view.findViewById(R.id.lv_task);
        // The tv_empty text shows whenever the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        BuildingSyncHelper.getInstance().unregister(this);
        super.onDestroyView();
    }

    public void loadTasks(Long projectId) {
        if (adapter == null) {
            return;
        }
        // Names are gathered before the adapter is cleared, so the rows are replaced in one step;
        // an invalid project id yields an empty list.
        List<String> names = new ArrayList<>();
        if (projectId != BizConstant.LONG_INVALID_NUMBER) {
            for (BuildingTask task : TaskService.getInstance().getTasksByProject(projectId)) {
                names.add(task.getName());
            }
        }
        adapter.clear();
        adapter.addAll(names);
    }

    public void clearTasks() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    public void syncAll() {
        // Only starts the sync; the list is reloaded later through updateSyncState.
        BuildingSyncManager.getInstance().startSync();
    }

    @Override
    public void updateSyncState(int value) {
        Long projectId = BusinessInfoManager.getInstance().getProjectId();
        // Other sync states leave the list alone; only the idle state reloads it, and only when a
        // project is chosen.
        if (value == MainPresenterImpl.SYNC_STATE_IDLE && projectId != null) {
            loadTasks(projectId);
        }
    }

    @Override
    public boolean isForeground() {
        // Counts as foreground only while resumed, that is between onResume and onPause.
        return isResumed();
    }
}
