package cn.nordalix.building.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.nordalix.building.R;
import cn.nordalix.building.biz.manager.BusinessInfoManager;
import cn.nordalix.building.biz.sync.api.BuildingSyncApi;
import cn.nordalix.util.log.Logger;
import cn.nordalix.widget.fragment.BaseFragment;
import io.reactivex.disposables.Disposable;

/**
 * The statistics of one project from the server (argument PROJECT_ID, else the chosen project): its
 * tasks and issues. A host that has the old statistics too is told when to offer them.
 */
public class StatisticsMainFragment extends BaseFragment {
    private Disposable request;

    /** A host that can show the entry to the old statistics. */
    public interface OldStatisticsEntryListener {
        void showOldStatisticsEntry();

        void hideOldStatisticsEntry();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.building_fragment_statistics_main, container, false);
        Long projectId = getArguments() != null ? getArguments().getLong("PROJECT_ID")
                : BusinessInfoManager.getInstance().getProjectId();
        if (projectId == null) {
            return view;
        }
        TextView taskCount = view.findViewById(R.id.tv_task_count);
        TextView issueCount = view.findViewById(R.id.tv_issue_count);
        request = BuildingSyncApi.getInstance().getProjectStatistics(projectId).subscribe(statistics -> {
            taskCount.setText(getString(R.string.building_statistics_task_count, statistics.get("task_count").getAsInt()));
            issueCount.setText(getString(R.string.building_statistics_issue_count, statistics.get("issue_count").getAsInt()));
            entryListener(true);
        }, error -> {
            Logger.error("project statistics: " + error);
            entryListener(false);
        });
        return view;
    }

    /** The old statistics stay offered while the new ones can't be loaded. */
    private void entryListener(boolean loaded) {
        if (getActivity() instanceof OldStatisticsEntryListener) {
            OldStatisticsEntryListener listener = (OldStatisticsEntryListener) getActivity();
            if (loaded) {
                listener.hideOldStatisticsEntry();
            } else {
                listener.showOldStatisticsEntry();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            request.dispose();
        }
        super.onDestroyView();
    }
}
