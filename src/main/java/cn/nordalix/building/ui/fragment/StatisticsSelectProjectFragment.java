/*
 * Shows projects grouped into sections and lets the user pick one to open its statistics screen.
 * onCreateView hides the host tab activity's project and search controls, sets the title and sets
 * up the list. Each onResume fetches statistics projects over the network, turns every entry into
 * a Project and a Team, and hands both lists to ProjectManager to build the sections that replace
 * the adapter's rows. Tapping a row of the project item type starts ProjectStatisticsActivity with
 * that project's id and name. When the statistics version setting is 2, a two-coloured text link
 * to StatisticsNewActivity is shown above the list.
 */
package cn.nordalix.building.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.nordalix.bizcore.db.dataobject.common.Project;
import cn.nordalix.bizcore.db.dataobject.common.Team;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.manager.ProjectManager;
import cn.nordalix.building.biz.sync.api.BuildingSyncApi;
import cn.nordalix.building.config.BuildingConfig;
import cn.nordalix.building.domain.biz.ProjectSection;
import cn.nordalix.building.domain.statistics.StatisticsProject;
import cn.nordalix.building.ui.MainTabActivity;
import cn.nordalix.building.ui.activity.ProjectStatisticsActivity;
import cn.nordalix.building.ui.activity.StatisticsNewActivity;
import cn.nordalix.building.ui.adapter.StatisticsProjectAdapter;
import cn.nordalix.util.common.CollectionUtils;
import cn.nordalix.util.common.NetworkUtil;
import cn.nordalix.util.log.Logger;
import cn.nordalix.widget.adapter.SectionItemType;
import cn.nordalix.widget.fragment.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisticsSelectProjectFragment extends BaseFragment {
    public static final String TAG = "StatisticsSelectProjectFragment";

    private StatisticsProjectAdapter adapter;
    private RecyclerView recyclerView;
    private Disposable loadDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.building_fragment_statistics_select_project, container, false);

        // The cast requires the fragment to be hosted in MainTabActivity; any other host makes
        // this line throw ClassCastException.
        MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
        mainTabActivity.hideProjectControls();
        mainTabActivity.hideSearchIcon();
        mainTabActivity.setTitle(getString(R.string.building_select_project));

        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadStatisticsProjects();
    }

    /** A load still running when the view goes away no longer fills the list; onResume loads again. */
    @Override
    public void onDestroyView() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroyView();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv);
        if (BuildingConfig.getStatisticsVersion() == 2) {
            TextView tvNewStatistics = view.findViewById(R.id.tv_new_statistics);
            tvNewStatistics.setVisibility(View.VISIBLE);
            Spannable spannable = new SpannableString(getString(R.string.building_statistics_new));
            // Characters 0 to 5 take the primary colour and index 7 to the end takes red, while
            // index 6 keeps the default colour; the string resource must be at least seven
            // characters long, since setSpan throws for a span end past the text.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_primary)), 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 7, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvNewStatistics.setText(spannable);
            tvNewStatistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), StatisticsNewActivity.class);
                    startActivity(intent);
                }
            });
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with an empty list so the RecyclerView has an adapter before any data
        // arrives; loadStatisticsProjects swaps in the sections later.
        recyclerView.setAdapter(adapter = new StatisticsProjectAdapter(Collections.<ProjectSection>emptyList()));

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ProjectSection ps = (ProjectSection) adapter.getItem(position);
                // Only rows of the project item type open statistics; taps on rows of any other
                // item type do nothing.
                if (ps.getItemType() == SectionItemType.SectionType.getProjectType()) {
                    Intent intent = new Intent(getActivity(), ProjectStatisticsActivity.class);
                    // The extras are keyed by the plain strings PROJECT_ID and PROJECT_NAME, which
                    // the receiving activity has to read with the same keys.
                    intent.putExtra("PROJECT_ID", ps.getProject().getId());
                    intent.putExtra("PROJECT_NAME", ps.getName());
                    startActivity(intent);
                }
            }
        });
    }

    public void loadStatisticsProjects() {
        // With no connection nothing is requested and the list keeps whatever rows it last showed.
        if (NetworkUtil.isConnected(getContext())) {
            loadDisposable = BuildingSyncApi.getInstance().getStatisticsProjects(0L)
                    .map(new Function<List<StatisticsProject>, List<ProjectSection>>() {
                        @Override
                        public List<ProjectSection> apply(List<StatisticsProject> statisticsProjects) throws Exception {
                            if (CollectionUtils.isEmpty(statisticsProjects)) {
                                return new ArrayList<>();
                            }

                            List<Project> projects = new ArrayList<>();
                            List<Team> teams = new ArrayList<>();
                            // Each entry yields one Project and one Team carrying the same team
                            // id, so teams is not de-duplicated: entries (id 11, team 3) and (id
                            // 12, team 3) give projects [11, 12] and teams [3, 3].
                            for (StatisticsProject statisticsProject : statisticsProjects) {
                                long teamId = statisticsProject.getTeam_id();

                                Project project = new Project();
                                project.setId(statisticsProject.getId());
                                project.setTeam_id(teamId);
                                project.setName(statisticsProject.getName());
                                projects.add(project);

                                Team team = new Team();
                                team.setId(teamId);
                                team.setTeam_name(statisticsProject.getTeam_name());
                                teams.add(team);
                            }

                            // The sections are built by ProjectManager from these two lists, which
                            // run in the same order as the response entries.
                            return ProjectManager.getInstance().buildProjectSections(projects, teams);
                        }
                    }).subscribe(new Consumer<List<ProjectSection>>() {
                @Override
                public void accept(List<ProjectSection> sections) throws Exception {
                    // An empty section list does not clear the adapter, so a reload that returns
                    // nothing leaves the previous rows on screen.
                    if (!CollectionUtils.isEmpty(sections)) {
                        adapter.setNewInstance(sections);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed request is only logged; the list keeps its current rows and the
                    // user sees no message.
                    Logger.error("获取统计项目列表异常: " + throwable);
                }
            });
        }
    }

}
