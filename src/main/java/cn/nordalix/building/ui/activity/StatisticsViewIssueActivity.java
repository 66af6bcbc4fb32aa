/*
 * Shows one issue's statistics record as a read-only page, fetched from the server by task id and
 * issue uuid. onCreate hides the editing controls and reads both extras. If the uuid is present it
 * calls loadIssue, which stores the returned issue and description logs in fields and then renders
 * them through showIssueDetail. On failure a dialog offers a retry. The stored issue, state and
 * marker position are reused when the tile row opens the plan-layer dialog, and finish stops any
 * audio still playing in visible description rows.
 */
package cn.nordalix.building.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.bizcrash.exception.BizException;
import cn.nordalix.bizcrash.exception.BizExceptionFactory;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.service.IssuePermission;
import cn.nordalix.building.biz.sync.api.BuildingSyncApi;
import cn.nordalix.building.domain.response.statistics.StatisticsIssueLogResponse;
import cn.nordalix.building.domain.statistics.StatisticsDescLog;
import cn.nordalix.building.domain.statistics.StatisticsIssueLog;
import cn.nordalix.building.ui.adapter.DescLogAdapter;
import cn.nordalix.building.ui.fragment.dialog.PlanLayerDialogFragment;
import cn.nordalix.building.widget.IssueStateView;
import cn.nordalix.building.widget.MyMp3LinearLayout;
import cn.nordalix.util.common.ClickUtils;
import cn.nordalix.util.common.CollectionUtils;
import cn.nordalix.util.common.NetworkUtil;
import cn.nordalix.util.common.ToastUtils;
import cn.nordalix.util.listener.DialogActionListener;
import cn.nordalix.widget.activity.BaseActivity;
import cn.nordalix.widget.dialog.LoadingDialogManager;
import cn.nordalix.widget.dialog.NetworkErrorDialog;
import cn.nordalix.widget.recyclerview.NoScrollLinearLayoutManager;

import io.reactivex.functions.Consumer;

import java.util.List;

public class StatisticsViewIssueActivity extends BaseActivity {
    private String issueUuid;
    private Long taskId;
    private int posX;
    private int posY;
    /**
     * Copied from the issue status during rendering: 10 hides the corrective card, 20 colors the
     * deadline, and the value is also handed to the plan-layer dialog.
     */
    private int issueState;
    private StatisticsIssueLog issue;
    /**
     * May stay null when the response has no log list, in which case no adapter is attached to the
     * description list.
     */
    private List<StatisticsDescLog> descLogs;

    private TextView leaderRepairerResult, repairerFollowersResult, repairTimeResult;
    private TextView checkItemResult;
    private RecyclerView descRecyclerView;

    @Override
    public boolean isRootPage() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.building_activity_view_issue);
        initViews();
        // A missing TASK_ID extra becomes 0.
        taskId = getIntent().getLongExtra("TASK_ID", 0L);
        issueUuid = getIntent().getStringExtra("ISSUE_UUID");
        // With a null or empty uuid no request is made and the page keeps its layout defaults.
        if (!TextUtils.isEmpty(issueUuid)) {
            loadIssue();
        }
    }

    private void initViews() {
        // Delete, standard-info, add-description and audio-memo controls are hidden because this
        // page only displays the issue.
        findViewById(R.id.btn_delete_issue).setVisibility(View.GONE);
        findViewById(R.id.iv_show_standard_info).setVisibility(View.GONE);
        findViewById(R.id.layout_add_desc).setVisibility(View.GONE);
        findViewById(R.id.tv_desc_add_audio).setVisibility(View.GONE);
        findViewById(R.id.v_line).setVisibility(View.GONE);
        findViewById(R.id.layout_issue_add_audio_memo).setVisibility(View.GONE);
        leaderRepairerResult = findViewById(R.id.tv_leader_repairer_result);
        repairerFollowersResult = findViewById(R.id.tv_repairer_followers_result);
        repairTimeResult = findViewById(R.id.tv_repair_time_result);
        checkItemResult = findViewById(R.id.tv_check_item_result);
        descRecyclerView = findViewById(R.id.rv_desc);
    }

    /**
     * Requires issue to be non-null, so it is called only from the successful load callback.
     */
    private void showIssueDetail() {
        setToolbarTitle(CollectionUtils.join("-", issue.getArea_path_name()));
        checkItemResult.setText(buildCheckItemPath(issue));
        issueState = issue.getStatus();
        IssueStateView tvIssueState = findViewById(R.id.tv_issue_state);
        tvIssueState.setIssueState(issueState);
        TextView tvAreaResult = findViewById(R.id.tv_area_result);
        tvAreaResult.setText(CollectionUtils.join("-", issue.getArea_path_name()));
        if (descLogs != null) {
            DescLogAdapter descLogAdapter = new DescLogAdapter(this, descLogs);
            NoScrollLinearLayoutManager noScrollLinearLayoutManager = new NoScrollLinearLayoutManager(this);
            noScrollLinearLayoutManager.setScrollEnabled(false);
            descRecyclerView.setLayoutManager(noScrollLinearLayoutManager);
            descRecyclerView.setAdapter(descLogAdapter);
        }
        // Any state other than 10 fills the repairer, followers and deadline rows.
        switch (issueState) {
            case 10:
                findViewById(R.id.cv_view_issue_corrective).setVisibility(View.GONE);
                break;
            default:
                leaderRepairerResult.setText(issue.getRepairer_name());
                String repairerFollowerNamesString = CollectionUtils.join(";", issue.getRepairer_follower_names());
                // An empty join, for example no followers, shows the no_select text, while
                // ["A","B"] shows "A;B".
                repairerFollowersResult.setText(repairerFollowerNamesString.equals("") ? getString(R.string.no_select) : repairerFollowerNamesString);
                if (issueState == 20) {
                    repairTimeResult.setTextColor(getResources().getColor(R.color.high_line_color));
                }
                // A null or zero plan_end_on means no deadline was set. Otherwise the value is
                // multiplied by 1000 before formatting, for example 1700000000 becomes
                // 1700000000000.
                if (issue.getPlan_end_on() == null || issue.getPlan_end_on().equals(0L)) {
                    repairTimeResult.setText(getString(R.string.no_select));
                } else {
                    String deadlineStr = IssuePermission.getInstance().getDeadlineText(issueState,
                            issue.getPlan_end_on() != null ? issue.getPlan_end_on() * 1000 : 0L);
                    repairTimeResult.setText(deadlineStr);
                }
                break;
        }
        posX = issue.getPos_x();
        posY = issue.getPos_y();
        String drawingUrl = issue.getDrawing_url();
        // The issue counts as marked only when both coordinates are positive, so a point with x or
        // y equal to 0 reads as unmarked.
        if (posX > 0 && posY > 0) {
            TextView tvTileResult = findViewById(R.id.tv_tile_result);
            tvTileResult.setText(R.string.building_had_mark);
        } else {
            TextView tvTileResult = findViewById(R.id.tv_tile_result);
            tvTileResult.setText(R.string.building_no_mark);
        }
        // The click listener is attached only when a drawing URL exists. Otherwise tapping the
        // tile row does nothing.
        if (!TextUtils.isEmpty(drawingUrl)) {
            findViewById(R.id.layout_select_tile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlanLayerDialog();
                }
            });
        }
    }

    /**
     * Joins the category path and check-item path, each with "-", and adds a separating "-" only
     * when both are non-empty. Example: ["Structure","Wall"] and ["Crack"] give
     * "Structure-Wall-Crack", and an empty category path gives just "Crack".
     */
    private String buildCheckItemPath(StatisticsIssueLog issue) {
        StringBuilder checkItemPath = new StringBuilder();
        String categoryNamePath = CollectionUtils.join("-", issue.getCategory_path_name());
        String checkItemNamePath = CollectionUtils.join("-", issue.getCheck_item_path_name());
        checkItemPath.append(categoryNamePath);
        if (!"".equals(checkItemPath.toString()) && !"".equals(checkItemNamePath)) {
            checkItemPath.append("-");
        }
        return checkItemPath.append(checkItemNamePath).toString();
    }

    private void showPlanLayerDialog() {
        // Taps for which isFastDoubleClick() returns true are ignored.
        if (!ClickUtils.isFastDoubleClick()) {
            // Without a drawing md5 the plan file cannot be located, so a toast is shown instead
            // of the dialog.
            if (TextUtils.isEmpty(issue.getDrawing_md5())) {
                ToastUtils.show(this, R.string.building_can_not_find_plan_file);
            } else {
                // Assembles an Area from the issue's project, area id, path and drawing md5 so the
                // dialog can open that plan with the issue's state and marker position.
                Area area = new Area();
                area.setProject_id(issue.getProject_id());
                area.setId(issue.getArea_id());
                area.setPath(issue.getArea_path_and_id());
                area.setDrawing_md5(issue.getDrawing_md5());
                PlanLayerDialogFragment.newInstance(area, issueState, posX, posY)
                        .show(getSupportFragmentManager(), PlanLayerDialogFragment.TAG);
            }
        }
    }

    private void loadIssue() {
        // When offline, only the network error dialog is shown and no request or loading dialog is
        // started.
        if (!NetworkUtil.isConnected(this)) {
            NetworkErrorDialog.show(this);
        } else {
            LoadingDialogManager.getInstance().show(this);
            BuildingSyncApi.getInstance().getIssueLogStatistics(taskId, 0L,
                    issueUuid).subscribe(new Consumer<StatisticsIssueLogResponse>() {
                @Override
                public void accept(StatisticsIssueLogResponse rsp) throws Exception {
                    // Fields are set before showIssueDetail runs because that method reads both
                    // issue and descLogs.
                    issue = rsp.getIssue();
                    descLogs = rsp.getIssue_log_list();
                    showIssueDetail();
                    LoadingDialogManager.getInstance().dismiss();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The throwable is wrapped as a BizException with code "B63" for the shared
                    // error handling.
                    BizException bizException = BizExceptionFactory.create("B63", new Exception(throwable));
                    BizExceptionFactory.handleException((Activity) StatisticsViewIssueActivity.this.context, bizException, new DialogActionListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog) {
                            // Retrying calls loadIssue again, which re-checks the network and
                            // shows the loading dialog anew.
                            loadIssue();
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                    // The loading dialog is dismissed whether or not the user chooses to retry.
                    LoadingDialogManager.getInstance().dismiss();
                }
            });
        }
    }

    /**
     * Puts exactly the two extras that onCreate reads.
     */
    public static void start(Activity activity, long taskId, String issueUuid) {
        Intent intent = new Intent(activity, StatisticsViewIssueActivity.class);
        intent.putExtra("TASK_ID", taskId);
        intent.putExtra("ISSUE_UUID", issueUuid);
        activity.startActivity(intent);
    }

    private void stopAudioPlayers() {
        // Only child views currently attached to the RecyclerView are visited, so off-screen rows
        // are not touched.
        int childCount = descRecyclerView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = descRecyclerView.getChildAt(index);
            MyMp3LinearLayout audioLayout = child.findViewById(R.id.linl_desc_mp3s);
            // Only audio layouts that exist in the row and are visible get stopped.
            if (audioLayout != null && audioLayout.getVisibility() == View.VISIBLE) {
                audioLayout.stopAllAudio();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, while the list's child views are still reachable.
        stopAudioPlayers();
    }
}
