/*
 * Shows and edits the handover record of one area within a task. A background task first loads the
 * task, the area, the record and the area's issues, and creates and saves an empty record if none
 * exists. The main thread then fills the views. Each click changes the shared repossessionInfo and
 * stores it at once through RepossessionInfoService, and the remark is saved on pause. Signing
 * runs in SignActivity, and the record is reloaded from storage when it returns. The menu action
 * builds a report page from the record, the issues, the meter records and the project settings,
 * then opens a preview.
 */
package cn.nordalix.building.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import cn.nordalix.bizcore.db.dataobject.building.BuildingAcceptanceItem;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionInfo;
import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionMeterRecord;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.bizcore.time.TimeHelper;
import cn.nordalix.bizcore.service.base.SettingService;
import cn.nordalix.building.R;
import cn.nordalix.building.BuildingConstants;
import cn.nordalix.building.databinding.BuildingActivityInspectionReportBinding;
import cn.nordalix.building.report.InspectionReportCreator;
import cn.nordalix.building.biz.manager.AcceptanceItemService;
import cn.nordalix.building.biz.service.AreaService;
import cn.nordalix.building.biz.manager.BusinessInfoManager;
import cn.nordalix.building.biz.service.IssueService;
import cn.nordalix.building.biz.manager.RepossessionInfoService;
import cn.nordalix.building.biz.service.TaskService;
import cn.nordalix.house.domain.condition.IssueFilterCondition;
import cn.nordalix.building.ui.adapter.InspectionReportAdapter;
import cn.nordalix.building.ui.activity.ReportPreviewActivity;
import cn.nordalix.building.ui.fragment.EntrustKeyDialogFragment;
import cn.nordalix.util.common.CollectionUtils;
import cn.nordalix.util.common.StatusFlagUtils;
import cn.nordalix.util.common.DateUtils;
import cn.nordalix.util.common.ClickUtils;
import cn.nordalix.util.common.ToastUtils;
import cn.nordalix.widget.activity.BaseActivity;
import cn.nordalix.widget.dialog.LoadingDialogManager;
import cn.nordalix.widget.fragment.SelectDateDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 任务中房间的验房报告页面
 */
public class InspectionReportActivity extends BaseActivity implements EntrustKeyDialogFragment.KeyCountListener {
    private BuildingActivityInspectionReportBinding binding;
    private Area area;
    private BuildingTask task;

    /**
     * Loaded once in loadData. Counted by showIssueCount and passed unchanged to the report
     * creator.
     */
    private List<BuildingIssue> issues;
    /**
     * Number of issues whose status is not 10. It is set by showIssueCount and read by
     * updateSignVisibility.
     */
    private int issueCount;
    private IssueFilterCondition issueFilter = new IssueFilterCondition();

    /**
     * The single record that every handler changes and saves. onActivityResult replaces it with
     * the stored copy.
     */
    private BuildingRepossessionInfo repossessionInfo;
    /**
     * Stays null when there is no current project id or the project has no acceptance items, so
     * every use checks for null first.
     */
    private InspectionReportAdapter acceptanceAdapter;
    /**
     * Set only in loadData, for an existing record whose status is 2 when the service says the
     * status may not change. While set, the plain received-house toggle shows a toast and changes
     * nothing.
     */
    private boolean signRejectLocked = false;
    /** Set once updateViews has shown the loaded record, remark included. */
    private boolean viewsFilled = false;
    /**
     * Looked up in loadData, so the report-setting helpers below work only after loading has
     * finished.
     */
    private SettingService settingService;

    /**
     * The extra keys must match the ones read in loadData. If AREA_ID is left out, loadData falls
     * back to BuildingConstants.INVALID_ID.
     */
    public static void start(@NonNull Activity activity, @NonNull Long taskId, @NonNull Long areaId) {
        Intent intent = new Intent(activity, InspectionReportActivity.class);
        intent.putExtra("TASK_ID", taskId);
        if (areaId != null) {
            intent.putExtra("AREA_ID", areaId);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.building_activity_inspection_report, null, false);
        setContentView(binding.getRoot());
        setToolbarTitle(getString(R.string.building_inspection_report));
        // loadData reads storage, so it runs off the main thread. updateViews runs in
        // onPostExecute, after the data is ready, while the loading dialog covers the gap. Until
        // then viewsFilled is false, so onPause saves nothing.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                LoadingDialogManager.getInstance().show(InspectionReportActivity.this);
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                loadData();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                updateViews();
                LoadingDialogManager.getInstance().dismiss();
            }
        }.execute();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    private void loadData() {
        settingService = ARouter.getInstance().navigation(SettingService.class);
        // A missing extra reads as BuildingConstants.INVALID_ID, which is then used as the lookup
        // key.
        Long taskId = getIntent().getLongExtra("TASK_ID", BuildingConstants.INVALID_ID);
        task = TaskService.getInstance().getTask(taskId);

        Long areaId = getIntent().getLongExtra("AREA_ID", BuildingConstants.INVALID_ID);
        area = AreaService.getInstance().getArea(areaId);
        // The record is looked up by task and area together, so each area in a task has its own
        // record.
        repossessionInfo = RepossessionInfoService.getInstance().getRepossessionInfo(taskId, area.getId());

        // No stored record yet: a new one gets the current millis as its id, is linked to the
        // project, task and area, has every key, sign, repair and remark field cleared, deleted 0
        // and upload_flag 1, and is saved at once. Later updates, and SignActivity through
        // REPOSSESSION_ID, can then find it.
        if (repossessionInfo == null) {
            repossessionInfo = new BuildingRepossessionInfo();
            repossessionInfo.setId(System.currentTimeMillis());
            repossessionInfo.setProject_id(task.getProject_id());
            repossessionInfo.setTask_id(taskId);
            repossessionInfo.setArea_id(area.getId());
            repossessionInfo.setArea_path_and_id(AreaService.getInstance().getAreaPathAndId(area));
            repossessionInfo.setHouse_owner_name(null);
            repossessionInfo.setHouse_owner_phone(null);
            repossessionInfo.setStatus(null);
            repossessionInfo.setHas_take_key(false);
            repossessionInfo.setTrust_key_count(null);
            repossessionInfo.setKey_client_update_at(null);
            repossessionInfo.setSign_status(null);
            repossessionInfo.setSign_md5_list(null);
            repossessionInfo.setSign_client_update_at(null);
            repossessionInfo.setAccompany_sign_md5_list(null);
            repossessionInfo.setAccompany_sign_client_update_at(null);
            repossessionInfo.setRepair_status(null);
            repossessionInfo.setRepair_sign_md5_list(null);
            repossessionInfo.setRepair_client_update_at(null);
            repossessionInfo.setRemark(null);
            repossessionInfo.setUpdated(TimeHelper.getCurrentTime());
            repossessionInfo.setDeleted(0L);
            repossessionInfo.setUpload_flag(1);
            RepossessionInfoService.getInstance().save(repossessionInfo);
        } else {
            if (StatusFlagUtils.isEqual(repossessionInfo.getStatus(), 2)
                    && !RepossessionInfoService.getInstance().canChangeStatus(repossessionInfo)) {
                signRejectLocked = true;
            }
        }

        // Issues are filtered by this task and by the area id, and the result fills the issues
        // list used for the count and the report.
        issueFilter.setTaskId(task.getTask_id());
        issueFilter.setAreaIdInPath(area.getId());
        issues = IssueService.getInstance().getIssues(issueFilter);
    }

    private void updateViews() {
        binding.tvAreaName.setText(getString(R.string.building_room_num, AreaService.getInstance().getAreaFullName(area)));
        // 问题
        showIssueCount();

        // 按钮
        binding.llHomeownerHadReceiveKey.setOnClickListener(this);
        binding.llHomeownerEntrustKeyCount.setOnClickListener(this);
        binding.llHomeownerHopeReceiveHouseTime.setOnClickListener(this);
        binding.llHomeownerSign.setOnClickListener(this);
        binding.llAccompanyingInspectorSign.setOnClickListener(this);
        binding.llHomeownerRepairConfirmSign.setOnClickListener(this);
        binding.llHomeownerHadReceiveHouse.setOnClickListener(this);

        // 验房功能
        binding.rvAcceptanceItems.setLayoutFrozen(true);
        Long projectId = BusinessInfoManager.getInstance().getProjectId();
        // The acceptance list is built only when a current project id exists and that project has
        // items. Its editability comes from the service's isEditable check on the record.
        if (projectId != null) {
            List<BuildingAcceptanceItem> acceptanceItems = AcceptanceItemService.getInstance().getAcceptanceItems(projectId);
            if (!CollectionUtils.isEmpty(acceptanceItems) && repossessionInfo != null) {
                List<BuildingRepossessionMeterRecord> meterRecords = RepossessionInfoService.getInstance().getMeterRecords(repossessionInfo.getId());
                boolean isEditable = RepossessionInfoService.getInstance().isEditable(repossessionInfo);
                acceptanceAdapter = new InspectionReportAdapter(this, repossessionInfo, acceptanceItems, meterRecords, isEditable);
                binding.rvAcceptanceItems.setAdapter(acceptanceAdapter);
                binding.rvAcceptanceItems.setLayoutManager(new LinearLayoutManager(this));
            }
        }

        // 业主是否已领取钥匙
        if (repossessionInfo.getHas_take_key() != null) {
            binding.cbHomeownerHadReceiveKey.setChecked(repossessionInfo.getHas_take_key());
            if (repossessionInfo.getHas_take_key()
                    && repossessionInfo.getTrust_key_count() != null) {
                binding.tvHomeownerEntrustKeyCount.setText(repossessionInfo.getTrust_key_count() + "");
            }
        }

        // 业主期望收房时间
        if (repossessionInfo.getExpect_date() != null && repossessionInfo.getExpect_date() != 0) {
            binding.tvHomeownerHopeReceiveHouseTime.setText(DateUtils.formatDate(repossessionInfo.getExpect_date()));
        }

        // 备注
        if (!TextUtils.isEmpty(repossessionInfo.getRemark())) {
            binding.etRemark.setText(repossessionInfo.getRemark());
        }
        viewsFilled = true;

        // 业主是否收房
        if (repossessionInfo.getStatus() != null) {
            if (repossessionInfo.getStatus() == 2) {
                binding.cbHomeownerHadReceiveHouse.setChecked(true);
            } else {
                binding.cbHomeownerHadReceiveHouse.setChecked(false);
            }
        }
        // 业主签字
        if (!TextUtils.isEmpty(repossessionInfo.getSign_md5_list())) {
            binding.tvHomeownerSign.setText(R.string.building_already_sign);
        }
        // Runs after the already-signed check, so a rejected signature (sign_status 2) replaces
        // that label with the rejection text and its comment.
        if (repossessionInfo.getSign_status() != null
                && repossessionInfo.getSign_status() == 2) {
            binding.tvHomeownerSign.setText(getString(R.string.building_reject_receive_house)
                    + "(" + repossessionInfo.getSign_comment() + ")");
        }

        // 陪同验房人员签字
        if (!TextUtils.isEmpty(repossessionInfo.getAccompany_sign_md5_list())) {
            binding.tvAccompanyingInspectorSign.setText(R.string.building_already_sign);
        }
        // 业主维修确认签字
        if (!TextUtils.isEmpty(repossessionInfo.getRepair_sign_md5_list())) {
            binding.tvHomeownerRepairConfirmSign.setText(R.string.building_already_sign);
        }
        // A repair_status of 1 overrides the already-signed label set just above.
        if (repossessionInfo.getRepair_status() != null && repossessionInfo.getRepair_status() == 1) {
            binding.tvHomeownerRepairConfirmSign.setText(R.string.building_need_repair_again);
        }
        // Called last because it reads the received-house box and the owner-sign label, which are
        // both set above.
        updateSignVisibility();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Before the load has filled the views there is no record yet, or an empty remark field
        // that is not the user's: nothing is saved.
        if (!viewsFilled) {
            return;
        }
        // Saves when there was no remark and the field now has non-blank text, or when an existing
        // remark differs in any way. For example, null with "  " is not saved, while "a" changed
        // to "" is saved as "".
        String origRemark = repossessionInfo.getRemark();
        String currRemark = binding.etRemark.getText().toString();
        if (    (origRemark == null && !TextUtils.isEmpty(currRemark.trim()))
                || (origRemark != null && !origRemark.equals(currRemark))) {
            repossessionInfo.setRemark(currRemark);
            RepossessionInfoService.getInstance().update(repossessionInfo);
        }
    }

    private void showIssueCount() {
        // Counts the issues per status. If there are 5 issues and 2 of them have status 10,
        // issueCount is 3. The number view is shown only when that count is above 0.
        SparseIntArray statusCount = new SparseIntArray();
        for (BuildingIssue issue : issues) {
            int status = issue.getStatus();
            statusCount.put(status, statusCount.get(status, 0) + 1);
        }
        issueCount = issues.size() - statusCount.get(10, 0);

        if (issueCount == 0) {
            binding.tvIssueCount.setText(getString(R.string.building_no_issue));
        } else {
            binding.tvIssueCount.setText(getString(R.string.building_issue_count, issueCount + ""));
            binding.issueNumberView.setIssueNumber(issues);
            binding.issueNumberView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_homeowner_had_receive_key) {
            // The key-taken box can only be toggled while no keys are entrusted (count null or at
            // most 0). performClick flips the box first, and its new state is then stored.
            if ((repossessionInfo.getTrust_key_count() == null
                    || repossessionInfo.getTrust_key_count() <= 0)) {
                binding.cbHomeownerHadReceiveKey.performClick();
                repossessionInfo.setHas_take_key(binding.cbHomeownerHadReceiveKey.isChecked());
                RepossessionInfoService.getInstance().updateKeyInfo(repossessionInfo);
            } else {
                ToastUtils.show(InspectionReportActivity.this, getString(R.string.building_already_entrust_key));
            }
        } else if (id == R.id.ll_homeowner_entrust_key_count) {
            // The entrusted-count dialog opens only once the key box is checked, and it starts at
            // the stored count or 0. Its answer comes back through onKeyCountEntrusted.
            if (binding.cbHomeownerHadReceiveKey.isChecked()) {
                int keyCount = repossessionInfo.getTrust_key_count() == null ? 0 : repossessionInfo.getTrust_key_count();
                EntrustKeyDialogFragment.newInstance(keyCount)
                        .show(getSupportFragmentManager(), EntrustKeyDialogFragment.class.getSimpleName());
            } else {
                ToastUtils.show(InspectionReportActivity.this, getString(R.string.building_please_receive_key_first));
            }
        } else if (id == R.id.ll_homeowner_hope_receive_house_time) {
            Long timestamp = repossessionInfo.getExpect_date() == null ? 0 : repossessionInfo.getExpect_date();
            SelectDateDialogFragment dialogFragment = new SelectDateDialogFragment(timestamp, new SelectDateDialogFragment.DateSelectListener() {
                @Override
                public void onDateSelected(long timestamp) {
                    // A result of 0 clears the label and stores 0. Any other time is truncated to
                    // the start of its day before it is shown and stored.
                    if (timestamp == 0) {
                        binding.tvHomeownerHopeReceiveHouseTime.setText(getResources().getString(R.string.please_select));
                    } else {
                        timestamp = DateUtils.getDayStart(timestamp);
                        binding.tvHomeownerHopeReceiveHouseTime.setText(DateUtils.formatDate(timestamp));
                    }
                    repossessionInfo.setExpect_date(timestamp);
                    RepossessionInfoService.getInstance().update(repossessionInfo);
                }
            });
            dialogFragment.show(getSupportFragmentManager().beginTransaction(), SelectDateDialogFragment.TAG);
        } else if (id == R.id.ll_homeowner_had_receive_house) {
            int status;
            // Checking the box when the owner signature was rejected (sign_status 2) asks for
            // confirmation first. OK flips the box, stores status 2 or 1, and resets the signature
            // to sign_status 0 with an empty md5 list. Cancel changes nothing.
            if (!binding.cbHomeownerHadReceiveHouse.isChecked()
                    && (repossessionInfo.getSign_status() != null
                    && repossessionInfo.getSign_status() == 2)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle(R.string.hint);
                builder.setMessage(getString(R.string.building_had_reject_house_hint_dialog_message));
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        binding.cbHomeownerHadReceiveHouse.performClick();
                        int status = binding.cbHomeownerHadReceiveHouse.isChecked() ? 2 : 1;
                        repossessionInfo.setStatus(status);
                        RepossessionInfoService.getInstance().updateStatus(repossessionInfo);

                        repossessionInfo.setSign_status(0);
                        repossessionInfo.setSign_md5_list("");
                        RepossessionInfoService.getInstance().updateSignInfo(repossessionInfo);
                        binding.tvHomeownerSign.setText(R.string.building_please_sign);
                        updateSignVisibility();
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else if (signRejectLocked) {
                ToastUtils.show(this, R.string.building_can_not_reject_receive_house);
            } else {
                // Plain toggle: a checked box stores status 2, and an unchecked box stores status
                // 1.
                binding.cbHomeownerHadReceiveHouse.performClick();

                status = binding.cbHomeownerHadReceiveHouse.isChecked() ? 2 : 1;
                repossessionInfo.setStatus(status);
                RepossessionInfoService.getInstance().updateStatus(repossessionInfo);
            }
            // Runs right away, even while the confirmation dialog is still open. The dialog's OK
            // handler calls it again after making its changes.
            updateSignVisibility();
        } else if (id == R.id.ll_homeowner_sign) {
            // Sign types are 0 for the owner, 1 for the accompanying inspector and 2 for the
            // owner's repair confirmation.
            startSignActivity(0);
        } else if (id == R.id.ll_accompanying_inspector_sign) {
            startSignActivity(1);
        } else if (id == R.id.ll_homeowner_repair_confirm_sign) {
            startSignActivity(2);
        }
    }

    private void startSignActivity(int signType) {
        Intent intent = new Intent(this, SignActivity.class);
        intent.putExtra("sign_type", signType);
        intent.putExtra("REPOSSESSION_ID", repossessionInfo.getId());
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SignActivity wrote the signature to the stored report; later updates start from that copy.
        repossessionInfo = RepossessionInfoService.getInstance().getRepossessionInfo(repossessionInfo.getId());
        // The adapter is given the reloaded record, so its later saves work on the same object as
        // this activity.
        if (acceptanceAdapter != null) {
            acceptanceAdapter.setInfo(repossessionInfo);
        }
        // Each result code sets one label: 13 already signed, 14 rejected, 15 inspector signed, 16
        // repair confirmed, 17 repair needed again. Only 13 recomputes the repair section, because
        // updateSignVisibility compares the owner label with the already-signed text.
        switch (resultCode) {
            case 13:
                binding.tvHomeownerSign.setText(R.string.building_already_sign);
                updateSignVisibility();
                break;
            // 14 means the owner refused. The comment is read from the report SignActivity stored.
            case 14:
                binding.tvHomeownerSign.setText(getString(R.string.building_reject_receive_house)
                        + "(" + repossessionInfo.getSign_comment() + ")");
                break;
            case 15:
                binding.tvAccompanyingInspectorSign.setText(R.string.building_already_sign);
                break;
            case 16:
                binding.tvHomeownerRepairConfirmSign.setText(R.string.building_already_sign);
                break;
            case 17:
                binding.tvHomeownerRepairConfirmSign.setText(R.string.building_need_repair_again);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.building_menu_report_preview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.action_report) {
            // Writes the list's pending input first, so the meter records read back next include
            // those edits.
            if (acceptanceAdapter != null) {
                acceptanceAdapter.saveInput();
            }

            boolean extinguisherEnabled = isHouseOwnerReportEnabled();
            List<String> acceptanceItemNames = getAcceptanceItemNames();
            String lawClause = getLawClause();
            List<BuildingRepossessionMeterRecord> meterRecords
                    = RepossessionInfoService.getInstance().getMeterRecords(repossessionInfo.getId());
            String reportPath = InspectionReportCreator.createReportPage(this, task, area, extinguisherEnabled,
                    repossessionInfo, issues, meterRecords, acceptanceItemNames, lawClause);
            // A null path means the page could not be created, so a toast is shown instead of the
            // preview.
            if (reportPath != null) {
                String areaName = AreaService.getInstance().getAreaFullName(area);
                ReportPreviewActivity.start(this, areaName, reportPath);
            } else {
                ToastUtils.show(this, R.string.building_create_report_page_failed);
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private boolean isHouseOwnerReportEnabled() {
        String extinguishSetting = settingService.getProjSetting(task.getProject_id(), "PROJ_YDYF_YFBG_HOUSE_OWNER");
        // The setting is on only when its value equals the app's "yes" string; a missing or empty
        // value gives false.
        return !TextUtils.isEmpty(extinguishSetting) && extinguishSetting.equals(getString(R.string.yes));
    }

    private List<String> getAcceptanceItemNames() {
        List<String> acceptanceItems = new ArrayList<>();
        String acceptanceItemSetting = settingService.getProjSetting(task.getProject_id(), "PROJ_YDYF_YFBG_YSXM");
        if (!TextUtils.isEmpty(acceptanceItemSetting)) {
            // Splits on commas without trimming: "A,B" gives [A, B], and "A, B" gives "A" and "
            // B". An empty setting gives an empty list.
            String[] itemNames = acceptanceItemSetting.split(",");
            acceptanceItems = Arrays.asList(itemNames);
        }
        return acceptanceItems;
    }

    private String getLawClause() {
        String lawClause = settingService.getProjSetting(task.getProject_id(), "PROJ_YDYF_YFBG_LAW");
        if (TextUtils.isEmpty(lawClause)) {
            // Falls back to the app's own clause text when the project sets none.
            lawClause = getString(R.string.building_law_clause);
        }
        return lawClause;
    }

    @Override
    public void onKeyCountEntrusted(int count) {
        // The label is always updated, but the record is saved only when the count is new or
        // differs from the stored one.
        binding.tvHomeownerEntrustKeyCount.setText("" + count);
        if (repossessionInfo.getTrust_key_count() == null
                || repossessionInfo.getTrust_key_count() != count) {
            repossessionInfo.setTrust_key_count(count);
            RepossessionInfoService.getInstance().updateKeyInfo(repossessionInfo);
        }
    }

    private void updateSignVisibility() {
        // Hides the repair-confirm section when no issues are counted, or when the house is not
        // marked received and the owner label is not the already-signed text. For example, with
        // issueCount 3, the box unchecked and the label already signed, the section is shown.
        if ((!binding.cbHomeownerHadReceiveHouse.isChecked()
                && !binding.tvHomeownerSign.getText().toString().equals(getString(R.string.building_already_sign)))
                || issueCount <= 0) {
            binding.layoutRepairConfirm.setVisibility(View.GONE);
        } else {
            binding.layoutRepairConfirm.setVisibility(View.VISIBLE);
        }
    }
}
