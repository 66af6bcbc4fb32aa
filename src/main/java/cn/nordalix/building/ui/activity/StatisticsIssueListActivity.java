/*
 * Shows a paged list of issue records grouped under day headers, and opens an issue's detail
 * screen when a row is tapped. One of four static starters packs the query into intent extras.
 * onCreate reads them back, initView wires the list and its load-more callbacks, and loadData
 * picks one of three server queries from what was passed. Each query appends its page to the
 * shared items list, which the adapter was built on, after convertToSections has inserted a header
 * at each change of day. pageNum and lastSectionDate carry over between pages, so each page's
 * headers depend on the page loaded before it.
 */
package cn.nordalix.building.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.nordalix.bizbase.BizBaseApplication;
import cn.nordalix.bizcrash.exception.BizException;
import cn.nordalix.bizcrash.exception.BizExceptionFactory;
import cn.nordalix.bizcore.helper.ServerTimeHelper;
import cn.nordalix.building.R;
import cn.nordalix.building.domain.response.statistics.StatisticsTaskIssueRepairListResponse;
import cn.nordalix.building.domain.statistics.StatisticsTaskIssueRepair;
import cn.nordalix.building.domain.statistics.StatisticsTaskIssueRepairSection;
import cn.nordalix.building.biz.sync.api.BuildingSyncApi;
import cn.nordalix.util.common.CollectionUtils;
import cn.nordalix.util.common.ClickUtils;
import cn.nordalix.util.common.NetworkUtil;
import cn.nordalix.util.common.TimeUtils;
import cn.nordalix.util.listener.DialogActionListener;
import cn.nordalix.widget.activity.BaseActivity;
import cn.nordalix.widget.dialog.LoadingDialogManager;
import cn.nordalix.widget.dialog.NetworkErrorDialog;

import adapters.StatisticsIssueRepairAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;




import constant.InvalidValues;

@Route(path = "/building/activity/issue_list")
public class StatisticsIssueListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private StatisticsIssueRepairAdapter adapter;
    /**
     * Backs the adapter: it is passed to the adapter's constructor and set again after each page.
     * Pages are only ever appended to it; nothing here clears it.
     */
    private List<StatisticsTaskIssueRepairSection> items = new ArrayList<>();
    private Long taskId;
    private Long areaId;
    private Long timeBeginOn = 0L;
    private Long timeEndOn = 0L;
    private String title;
    private int planStatus;
    private int total;
    /**
     * Pages are 1-based. pageNum grows only in onLoadMore, so a retry requests the same page
     * again.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    private Long projectId;
    private String categoryKey;
    private int categoryCls;
    private String issueType;
    private String source;
    /**
     * Set only by startNewStatistics. It selects loadStatisticsIssues when no issue type was
     * passed.
     */
    private boolean isStatisticsNew = false;
    /**
     * Holds the day title of the last item converted and is kept across pages, so a page that
     * continues the previous day does not repeat its header.
     */
    private String lastSectionDate = "";

    /**
     * Opens the list filtered by issue type. This is the only starter that passes ISSUE_TYPE, and
     * a non-empty type takes precedence in loadData, so loading goes through loadIssuesByType.
     */
    public static void start(
            Activity activity,
            String title,
            Long projectId,
            int planStatus,
            String issueType,
            int categoryCls
    ) {
        Intent intent = new Intent(activity, StatisticsIssueListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putLong("PROJECT_ID", projectId);
        bundle.putInt("PLAN_STATUS", planStatus);
        bundle.putString("ISSUE_TYPE", issueType);
        bundle.putInt("CATEGORY_CLS", categoryCls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Opens the list for one task, with category, area and time window. Without ISSUE_TYPE or
     * STATISTICS_NEW, loading goes through loadIssueList.
     */
    public static void startByTask(
            Activity activity,
            String title,
            Long projectId,
            Long taskId,
            int planStatus,
            String categoryKey,
            Long areaId,
            Long timeBeginOn,
            Long timeEndOn,
            int categoryCls
    ) {
        Intent intent = new Intent(activity, StatisticsIssueListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putLong("PROJECT_ID", projectId);
        bundle.putLong("TASK_ID", taskId);
        bundle.putInt("PLAN_STATUS", planStatus);
        bundle.putString("CATEGORY_KEY", categoryKey);
        bundle.putLong("AREA_ID", areaId);
        bundle.putLong("TIME_BEGIN_ON", timeBeginOn);
        bundle.putLong("TIME_END_ON", timeEndOn);
        bundle.putInt("CATEGORY_CLS", categoryCls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Passes the same extras as startByTask except CATEGORY_KEY, which onCreate then reads as an
     * empty string.
     */
    public static void startByArea(
            Activity activity,
            String title,
            Long projectId,
            Long taskId,
            Long areaId,
            int planStatus,
            Long timeBeginOn,
            Long timeEndOn,
            int categoryCls
    ) {
        Intent intent = new Intent(activity, StatisticsIssueListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putLong("PROJECT_ID", projectId);
        bundle.putLong("TASK_ID", taskId);
        bundle.putLong("AREA_ID", areaId);
        bundle.putInt("PLAN_STATUS", planStatus);
        bundle.putLong("TIME_BEGIN_ON", timeBeginOn);
        bundle.putLong("TIME_END_ON", timeEndOn);
        bundle.putInt("CATEGORY_CLS", categoryCls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Sets STATISTICS_NEW so that onCreate accepts the extras and loading goes through
     * loadStatisticsIssues. Task, time window and plan status are not passed, so they are read
     * back as their defaults.
     */
    public static void startNewStatistics(
            Activity activity,
            String title,
            Long projectId,
            String categoryKey,
            Long areaId
    ) {
        Intent intent = new Intent(activity, StatisticsIssueListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putLong("PROJECT_ID", projectId);
        bundle.putString("CATEGORY_KEY", categoryKey);
        bundle.putLong("AREA_ID", areaId);
        bundle.putBoolean("STATISTICS_NEW", true);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.building_activity_statistics_issue_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isStatisticsNew = bundle.getBoolean("STATISTICS_NEW");
            projectId = bundle.getLong("PROJECT_ID", InvalidValues.LONG_INVALID);
            // The extras are accepted when STATISTICS_NEW is set or a project id was passed.
            // Otherwise onCreate returns before building the list or loading anything.
            if (isStatisticsNew || !InvalidValues.LONG_INVALID.equals(projectId)) {
                // Missing extras fall back to defaults: TASK_ID and CATEGORY_CLS to the invalid
                // markers, AREA_ID, the times and PLAN_STATUS to 0, and CATEGORY_KEY to an empty
                // string.
                taskId = bundle.getLong("TASK_ID", InvalidValues.LONG_INVALID);
                areaId = bundle.getLong("AREA_ID");
                planStatus = bundle.getInt("PLAN_STATUS");
                timeBeginOn = bundle.getLong("TIME_BEGIN_ON");
                timeEndOn = bundle.getLong("TIME_END_ON");
                title = bundle.getString("TITLE");
                categoryKey = bundle.getString("CATEGORY_KEY", "");
                categoryCls = bundle.getInt("CATEGORY_CLS", InvalidValues.INTEGER_INVALID);
                issueType = bundle.getString("ISSUE_TYPE");
                source = bundle.getString("SOURCE");
            } else {
                return;
            }
        }
        // When the intent has no extras at all, the list is still built and loaded with every
        // filter at its field default.
        initView();
        loadData(true);
    }

    private void initView() {
        if (!TextUtils.isEmpty(title)) {
            this.setToolbarTitle(title);
        }
        recyclerView = findViewById(R.id.rv_issue_list);
        adapter = new StatisticsIssueRepairAdapter(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Ignores rapid repeat taps and rows for which getRepairItem returns null. Otherwise it
        // opens the detail screen using the item's task id and uuid.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            StatisticsTaskIssueRepair item = adapter.getRepairItem(adapter, position);
            if (item == null) {
                return;
            }
            StatisticsViewIssueActivity.start(StatisticsIssueListActivity.this, item.getTask_id(), item.getUuid());
        });
        RecyclerView.ItemDecoration decoration = new DividerItemDecoration(BizBaseApplication.getAppContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(decoration);

        adapter.setLoadMoreCallback(new StatisticsIssueRepairAdapter.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // Advances the page before loading so that the next page is fetched. The loading
                // dialog is not shown for paging.
                pageNum++;
                loadData(false);
            }

            @Override
            public void onRetry() {
                // Retries without advancing, which requests the page that failed again.
                loadData(false);
            }
        });
    }

    /**
     * Checks connectivity first. When offline, it shows the network error dialog and returns
     * without touching the page counter or the adapter's load-more state.
     */
    private void loadData(boolean showLoadingDialog) {
        if (!NetworkUtil.isConnected(this)) {
            NetworkErrorDialog.show(this);
            return;
        }
        if (showLoadingDialog) {
            LoadingDialogManager.getInstance().show(this);
        }
        // A non-empty issue type wins first, then STATISTICS_NEW; otherwise the task or area list
        // is loaded.
        if (!TextUtils.isEmpty(issueType)) {
            loadIssuesByType();
        } else if (isStatisticsNew) {
            loadStatisticsIssues();
        } else {
            loadIssueList();
        }
    }

    /**
     * Fetches one page of the new statistics list by project, category and area. A non-empty page
     * is appended as sections and marks load-more complete, while an empty page ends load-more. On
     * error, it marks load-more failed and shows an error dialog. Both paths dismiss the loading
     * dialog.
     */
    private void loadStatisticsIssues() {
        BuildingSyncApi.getInstance().getStatisticsNewIssueList(projectId, categoryKey, areaId, pageNum, pageSize).subscribe(new Consumer<List<StatisticsTaskIssueRepair>>() {
            @Override
            public void accept(List<StatisticsTaskIssueRepair> retrieveStatisticsResponse) throws Exception {
                if (!CollectionUtils.isEmpty(retrieveStatisticsResponse)) {
                    items.addAll(convertToSections(retrieveStatisticsResponse));
                    adapter.setList(items);
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
                LoadingDialogManager.getInstance().dismiss();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                adapter.getLoadMoreModule().loadMoreFail();
                BizException exception = BizExceptionFactory.create("B53", new Exception(throwable));
                BizExceptionFactory.handleException((Activity) context, exception, new DialogActionListener() {
                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        // Confirming reloads with the loading dialog but keeps pageNum, so the
                        // failed page is requested again and appended.
                        loadData(true);
                        dialog.dismiss();
                    }
                });
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Follows the same flow as loadStatisticsIssues, but against the task or area query with time
     * window, plan status, category and source.
     */
    private void loadIssueList() {
        BuildingSyncApi.getInstance().getStatisticsIssueRepairList(projectId, taskId, areaId, timeBeginOn, timeEndOn, 0L, planStatus, categoryKey, pageNum, pageSize, source).subscribe(new Consumer<StatisticsTaskIssueRepairListResponse>() {
            @Override
            public void accept(StatisticsTaskIssueRepairListResponse retrieveStatisticsTaskIssueRepairListResponse) throws Exception {
                total = retrieveStatisticsTaskIssueRepairListResponse.getTotal();
                if (!CollectionUtils.isEmpty(retrieveStatisticsTaskIssueRepairListResponse.getIssue_list())) {
                    items.addAll(convertToSections(retrieveStatisticsTaskIssueRepairListResponse.getIssue_list()));
                    adapter.setList(items);
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
                LoadingDialogManager.getInstance().dismiss();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                adapter.getLoadMoreModule().loadMoreFail();
                BizException exception = BizExceptionFactory.create("B61", new Exception(throwable));
                BizExceptionFactory.handleException((Activity) context, exception, new DialogActionListener() {
                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        loadData(true);
                        dialog.dismiss();
                    }
                });
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Follows the same flow as loadStatisticsIssues, but queries by plan status, issue type,
     * project and task.
     */
    private void loadIssuesByType() {
        BuildingSyncApi.getInstance().getIssueListByType(planStatus, issueType, projectId, taskId, pageNum, pageSize, source).subscribe(new Consumer<List<StatisticsTaskIssueRepair>>() {
            @Override
            public void accept(List<StatisticsTaskIssueRepair> statisticsTaskIssueRepairList) throws Exception {
                if (!CollectionUtils.isEmpty(statisticsTaskIssueRepairList)) {
                    items.addAll(convertToSections(statisticsTaskIssueRepairList));
                    adapter.setList(items);
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
                LoadingDialogManager.getInstance().dismiss();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                adapter.getLoadMoreModule().loadMoreFail();
                BizException exception = BizExceptionFactory.create("B53", new Exception(throwable));
                BizExceptionFactory.handleException((Activity) context, exception, new DialogActionListener() {
                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        loadData(true);
                        dialog.dismiss();
                    }
                });
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Returns a flat list in which an item is preceded by a header whenever its day title
     * (update_at passed through getDateTitle) differs from the title of the item before it,
     * including the last item of the previous page. Example: with lastSectionDate already set to
     * today's title, items updated today, today and then three days ago give item, item, header
     * (formatted date), item. lastSectionDate then ends as that formatted date.
     */
    private List<StatisticsTaskIssueRepairSection> convertToSections(List<StatisticsTaskIssueRepair> statisticsTaskIssueRepairList) {
        List<StatisticsTaskIssueRepairSection> statisticsTaskIssueRepairSectionList = new ArrayList<>();
        for (StatisticsTaskIssueRepair statisticsTaskIssueRepair : statisticsTaskIssueRepairList) {
            long dateLong = TimeUtils.toMillis(statisticsTaskIssueRepair.getUpdate_at());
            String sectionDate = getDateTitle(new Date(dateLong));
            // Insert a date header whenever the day changes
            if (!lastSectionDate.equals(sectionDate)) {
                StatisticsTaskIssueRepairSection section = new StatisticsTaskIssueRepairSection(sectionDate);
                statisticsTaskIssueRepairSectionList.add(section);
            }
            // Updated after every item, not only when a header is added, so it always holds the
            // day of the last item converted.
            lastSectionDate = sectionDate;
            StatisticsTaskIssueRepairSection section = new StatisticsTaskIssueRepairSection(statisticsTaskIssueRepair);
            statisticsTaskIssueRepairSectionList.add(section);
        }
        return statisticsTaskIssueRepairSectionList;
    }

    /**
     * Titles a date relative to server time rather than device time. The same day as the server's
     * current time gives today, the day before gives yesterday, and anything else gives the
     * formatted date. Example: if the server time is on the 10th, a date on the 9th gives
     * yesterday.
     */
    private String getDateTitle(Date date) {
        Date today = new Date(ServerTimeHelper.getServerTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimeHelper.getServerTime());
        // Subtracting one DAY_OF_MONTH rolls across month and year boundaries, so on the 1st the
        // previous day is the last day of the prior month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        if (TimeUtils.isSameDay(calendar.getTime(), date)) {
            return getResources().getString(R.string.yesterday);
        } else if (TimeUtils.isSameDay(today, date)) {
            return getResources().getString(R.string.today);
        } else {
            return TimeUtils.formatDate(date);
        }
    }
}
