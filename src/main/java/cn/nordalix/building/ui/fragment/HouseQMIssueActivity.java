/*
 * Drives one screen that either creates an issue for a task or views and acts on an existing
 * issue, chosen by the ISSUE_MODEL extra (0 creates, 1 views). onCreate loads the task, the area,
 * the plan area and, in view mode, the stored issue into fields, then inflates one of two layouts.
 * initViews wires each section that the project's scopes enable, and initCreateViews or
 * initViewMode then fills in the mode-specific parts. Pickers, dialogs and returning activities
 * write into shared fields such as area, keys, repairer, plan end time, mark position and
 * custom-setting texts. saveIssueData copies those fields into SaveIssueInfo and SaveDescInfo for
 * the presenter, and every exit runs through finishWithResult.
 */
package cn.nordalix.building.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nordalix.audiorecordsdk.util.ViewUtils;

import cn.nordalix.bizbase.config.BizBaseConfig;
import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.bizbase.util.PathUtils;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog;
import cn.nordalix.bizcore.db.dataobject.building.BuildingProjCustomSetting;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.bizcore.db.dataobject.common.Category;
import cn.nordalix.bizcore.db.dataobject.common.CheckItem;
import cn.nordalix.bizcore.db.dataobject.common.FileResource;
import cn.nordalix.bizcore.db.dataobject.common.User;
import cn.nordalix.bizcore.db.util.IdListUtils;
import cn.nordalix.bizcore.helper.CheckItemHelper;
import cn.nordalix.bizcore.service.base.SettingService;
import cn.nordalix.bizcore.sync.api.CoreSyncApi;
import cn.nordalix.bizcore.time.TimeHelper;
import cn.nordalix.building.BuildingConstants;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.TaskInfo;
import cn.nordalix.building.biz.presenter.issue.IssueContract;
import cn.nordalix.building.biz.presenter.issue.IssuePresenter;
import cn.nordalix.building.biz.service.AreaService;
import cn.nordalix.building.biz.manager.CategoryManager;
import cn.nordalix.building.biz.manager.CheckItemManager;
import cn.nordalix.building.biz.service.CommonDescService;
import cn.nordalix.building.biz.service.CustomSettingService;
import cn.nordalix.building.biz.service.IssuePermission;
import cn.nordalix.building.biz.service.IssueService;
import cn.nordalix.building.biz.service.PhotoService;
import cn.nordalix.building.biz.service.RepairerAssignService;
import cn.nordalix.building.biz.service.RepairerRecordService;
import cn.nordalix.building.biz.service.TaskPermission;
import cn.nordalix.building.biz.service.TaskService;
import cn.nordalix.building.biz.service.UserService;
import cn.nordalix.building.domain.biz.AreaFilterCondition;
import cn.nordalix.building.domain.biz.AudioInfo;
import cn.nordalix.building.domain.biz.SaveDescInfo;
import cn.nordalix.building.domain.biz.SaveIssueInfo;
import cn.nordalix.building.ui.AreaSelectActivity;
import cn.nordalix.publicui.ui.activity.SelectPersonActivity;
import cn.nordalix.building.ui.activity.description.CustomDescriptionActivity;
import cn.nordalix.building.ui.activity.description.IssueDescriptionActivity;
import cn.nordalix.building.ui.adapter.IssueLogAdapter;
import cn.nordalix.building.ui.fragment.dialog.PlanLayerDialogFragment;
import cn.nordalix.building.util.TaskCategoryUtils;
import cn.nordalix.building.widget.IssueStateView;
import cn.nordalix.building.widget.MyMp3LinearLayout;
import cn.nordalix.network.util.UuidUtils;
import cn.nordalix.util.common.ClickUtils;
import cn.nordalix.util.common.CollectionUtils;
import cn.nordalix.util.common.DateUtils;
import cn.nordalix.util.common.FileUtils;
import cn.nordalix.util.common.ImageHelper;
import cn.nordalix.util.common.NetworkUtil;
import cn.nordalix.util.common.StatusFlagUtils;
import cn.nordalix.util.common.ToastUtils;
import cn.nordalix.util.log.Logger;
import cn.nordalix.widget.PhotoHelper;
import cn.nordalix.widget.activity.BaseActivity;
import cn.nordalix.widget.dialog.LoadingDialogManager;
import cn.nordalix.widget.fragment.AddDescAndPhotoDialogFragment;
import cn.nordalix.widget.fragment.SelectDateDialogFragment;
import cn.nordalix.widget.gridview.NoScrollGridView;
import cn.nordalix.widget.photo.PhotoGridAdapter;
import cn.nordalix.widget.photo.PhotoGridConfig;
import cn.nordalix.widget.spinner.OperationSpinner;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the radio-group listener so the condition group can report choices back into the
 * condition field. Implements the issue view contract so the presenter can write the repair-time
 * text and its highlight through setRepairTimeText and setRepairTimeHighlight.
 */
public class HouseQMIssueActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        IssueContract.IssueView {
    private static final String TAG = HouseQMIssueActivity.class.getSimpleName();
    private TextView addPhotoHint;
    private TextView descAddAudioView;
    private TextView memoAddAudioView;
    private IssueContract.Presenter presenter;
    private BuildingIssue issue;
    private BuildingTask task;
    private Long userId;
    private Area area;
    private Area planArea;
    /**
     * 0L is the "no repairer" value: resetIssueFields and autoAssignRepairer write it, and
     * hasUnsavedChanges treats it as equal to a stored null repairer. A picked repairer or the
     * picker's NO_USER_ID replaces it in onActivityResult.
     */
    private Long repairerId = 0L;
    /**
     * Millisecond timestamp, set to the end of a day when chosen; 0L means no plan end time and is
     * treated as equal to a stored null in hasUnsavedChanges.
     */
    private Long planEndTime = 0L;
    private CardView repairCard;
    private TextView areaResultView;
    private TextView tileResultView;
    private TextView checkItemResultView;
    private TextView leaderRepairerView;
    private TextView repairerFollowersView;
    private TextView repairTimeView;
    private EditText describeEdit;
    private LinearLayout addDescLayout;
    private LinearLayout stateLayout;
    private NoScrollGridView photoGridView;
    private RecyclerView descRecyclerView;
    private Button deleteButton;
    private TextView commonIssueView;
    private RadioGroup conditionGroup;
    /**
     * Processes message codes 2 (scroll to bottom), 3 (scroll to top) and 4 (dismiss the dialog
     * field if one is set); initViewMode posts code 3.
     */
    private Handler handler;
    private AlertDialog dialog;
    private ScrollView scrollView;
    private ImageView standardInfoIcon;
    private IssueLogAdapter descAdapter;
    private PhotoGridAdapter photoAdapter;
    private IssueStateView issueStateView;
    /**
     * Camera target path created in onAddPhoto before the camera starts, then read under
     * REQUEST_TAKE_PHOTO in onActivityResult to add the picture to the grid.
     */
    private String photoPath;
    /**
     * 0 is create mode, 1 is view mode; read once in onCreate with 0 as the default, then
     * consulted by saving, result codes and highlight logic.
     */
    private int issueModel = 0;
    /**
     * onResume resets this to TAG, and dialogs that start the camera set it to their own tag so
     * onActivityResult forwards the camera result to that fragment instead of handling it here.
     */
    private String currentFragmentTag = "";
    private OperationSpinner categorySpinner;
    private FragmentManager fragmentManager;
    private AudioRecordDialogFragment descAudioDialog;
    private AudioRecordDialogFragment memoAudioDialog;
    private MyMp3LinearLayout descAudioLayout;
    private MyMp3LinearLayout memoAudioLayout;

    /**
     * Picking a check item also sets categoryKey from that item, while picking a category alone
     * clears checkItemKey; auto-assignment of a repairer needs both keys.
     */
    private String categoryKey;
    private String checkItemKey;
    /**
     * Values behind the custom-setting cards. They come from the issue detail in view mode or from
     * CustomDescriptionActivity results, resetIssueFields clears them, and saveIssueData passes
     * them on unchanged.
     */
    private Long issueReason;
    private String issueReasonDetail;
    private String issueSuggest;
    private String potentialRisk;
    private String preventiveActionDetail;
    /**
     * Logs shown in view mode. showLogPhotos reads the attachment md5s of the tapped log only.
     */
    private List<BuildingIssueLog> issueLogs = new ArrayList<>();
    /**
     * Memo audios already stored with the issue, loaded in initViewMode; collectMemoAudios
     * compares the layout's current list against this one to find new recordings.
     */
    private List<AudioInfo> memoAudioInfos = new ArrayList<>();
    /**
     * Rebuilt by collectMemoAudios before each save; if this list is non-empty, saveIssue saves
     * even when no issue field has changed.
     */
    private List<AudioInfo> addMemoAudios = new ArrayList<>();
    private List<AudioInfo> deleteMemoAudios = new ArrayList<>();
    /**
     * Set after remote log photos were fetched and cached; onResume then notifies the log adapter
     * once and clears the flag.
     */
    private boolean needRefresh = false;
    /**
     * True once the project setting turns on the condition section; onRecordTypeChanged uses it to
     * show the section again and reselect condition 1 when switching back to the first record
     * type.
     */
    private boolean conditionEnabled = false;
    private long projectId;
    /**
     * Starts at 30 in create mode to match spinner entry 0; onRecordTypeChanged switches between
     * 30 and 10, and saveIssueData replaces it with presenter.computeStatus before saving.
     */
    private Integer status = 30;
    /**
     * ID list string handled by IdListUtils; the empty string means no followers and shows the
     * "please select" text.
     */
    private String repairerFollowerIds = "";
    private Integer condition = 0;
    /**
     * Mark position on the plan drawing. changeArea resets both to 0 when the area changes,
     * updateMarkPoint or applyPlanIssue fill them in, and updateMarkStatus passes them to
     * IssuePermission.isMarked.
     */
    private Integer posX = 0;
    private Integer posY = 0;
    /**
     * Only set from the stored issue in view mode, so in create mode saveIssueData passes null.
     */
    private Integer issueType;
    /**
     * Computed in saveIssue as "no issue field changed but memo audios did", then handed to
     * SaveIssueInfo by saveIssueData.
     */
    private Boolean onlyModifyMemoAudio = false;
    private Context context;
    private SettingService settingService;
    private Menu menu;
    /**
     * Created lazily by addTouchListener; dispatchTouchEvent shows every touch to each listener
     * before normal dispatch.
     */
    private Set<TouchListener> touchListeners;
    /**
     * Other issues picked together with the nearest one on the plan. They are shown after the area
     * name, counted in the mark text, cleared when the area changes and passed to
     * presenter.saveIssue.
     */
    List<BuildingIssue> relatedIssues = new ArrayList<>();

    @Override
    protected boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Reads the mode and sets up shared collaborators before any view exists, then branches. Mode
     * 0 takes task, plan area, area, position and check item from the extras. Mode 1 loads the
     * issue and copies its fields into this activity's fields. In both branches task and projectId
     * are set before initViews runs, because initViews checks project scopes and
     * loadCustomSettings reads task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.presenter = new IssuePresenter(this);
        Intent intent = getIntent();
        this.issueModel = intent.getIntExtra("ISSUE_MODEL", 0);
        userId = BizBaseConfig.getInstance().getUserId();
        settingService = ARouter.getInstance().navigation(SettingService.class);

        fragmentManager = getFragmentManager();
        // The handler is created on the main thread, so posted messages run on it after the
        // current onCreate work completes.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        break;
                    case 3:
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        break;
                    case 4:
                        if (dialog != null)
                            dialog.dismiss();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Stays null until initViews calls addTouchListener; dispatchTouchEvent checks for null
        // before use.
        touchListeners = null;
        if (issueModel == 0) {
            // The task is looked up with INVALID_ID as the default and its project id is read
            // right away, so create mode needs a TASK_ID extra that resolves to a task.
            Long taskId = intent.getLongExtra("TASK_ID", BuildingConstants.INVALID_ID);
            task = TaskService.getInstance().getTask(taskId);
            projectId = task.getProject_id();
            Long planAreaId = intent.getLongExtra("PLAN_AREA_ID", BuildingConstants.INVALID_ID);
            Long areaId = intent.getLongExtra("AREA_ID", BuildingConstants.INVALID_ID);
            // startForTask and startForCheckItem do not put these extras, so both fall back to
            // BuildingConstants.INVALID_POS in those flows.
            posX = intent.getIntExtra("ISSUE_POS_X", BuildingConstants.INVALID_POS);
            posY = intent.getIntExtra("ISSUE_POS_Y", BuildingConstants.INVALID_POS);
            checkItemKey = intent.getStringExtra("CHECK_ITEM_KEY");
            // The category is derived from the check item, so a check-item launch carries both
            // keys from the start.
            if (!TextUtils.isEmpty(checkItemKey)) {
                CheckItem checkItem = CheckItemManager.getInstance().getCheckItem(checkItemKey);
                categoryKey = checkItem.getCategory_key();
            }
            // The IDs are boxed Longs, so they are compared with equals rather than by reference.
            if (!planAreaId.equals(BuildingConstants.INVALID_ID)) {
                planArea = AreaService.getInstance().getArea(planAreaId);
            }
            if (!areaId.equals(BuildingConstants.INVALID_ID)) {
                area = AreaService.getInstance().getArea(areaId);
            }
            setContentView(R.layout.building_activity_add_issue);
            initViews();
            initCreateViews();
        } else {
            // The uuid is also published through TaskInfo while the screen is open;
            // finishWithResult sets it back to null.
            String issueUuid = intent.getStringExtra("ISSUE_UUID");
            issue = IssueService.getInstance().getIssue(issueUuid);
            TaskInfo.getInstance().setIssueUuid(issueUuid);
            Long task_id = issue.getTask_id();
            task = TaskService.getInstance().getTask(task_id);
            projectId = task.getProject_id();
            categoryKey = issue.getCategory_key();
            checkItemKey = issue.getCheck_item_key();
            status = issue.getStatus();
            // Nullable stored fields are collapsed to 0 here so they match the unset values used
            // elsewhere; hasUnsavedChanges treats a stored null and a field value of 0 as equal.
            condition = issue.getCondition() == null ? 0 : issue.getCondition();

            repairerId = issue.getRepairer_id() == null ? 0L : issue.getRepairer_id();
            repairerFollowerIds = issue.getRepairer_follower_ids();
            planEndTime = issue.getPlan_end_on() == null ? 0L : issue.getPlan_end_on();
            posX = issue.getPos_x() == null ? 0 : issue.getPos_x();
            posY = issue.getPos_y() == null ? 0 : issue.getPos_y();
            issueType = issue.getType();
            Long areaId = issue.getArea_id();
            area = AreaService.getInstance().getArea(areaId);

            // The plan area is taken as the parent of the issue's area, converting father_id with
            // Long.valueOf; without an area the plan area stays null.
            if (area != null) {
                Long planAreaId = Long.valueOf(area.getFather_id());
                planArea = AreaService.getInstance().getArea(planAreaId);
            }
            // The issue detail is dereferenced here without a null check, so view mode needs an
            // issue with a detail object.
            issueReason = issue.getDetail().getIssue_reason();
            issueReasonDetail = issue.getDetail().getIssue_reason_detail();
            issueSuggest = issue.getDetail().getIssue_suggest();
            potentialRisk = issue.getDetail().getPotential_risk();
            preventiveActionDetail = issue.getDetail().getPreventive_action_detail();
            setContentView(R.layout.building_activity_view_issue);
            initViews();
            initViewMode();
        }
    }

    /**
     * Resetting the tag each time the screen resumes routes later activity results to this
     * activity unless a dialog sets its own tag again.
     */
    @Override
    public void onResume() {
        super.onResume();
        setCurrentFragmentTag(TAG);
        if (needRefresh && descAdapter != null) {
            needRefresh = false;
            descAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The menu is kept so onPrepareOptionsPanel can hide the done item through this field.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_save_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // The done action is the only path to saveIssue; other items go to the base class.
        if (item.getItemId() == R.id.action_done) {
            saveIssue();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // For status 60 or 70 the done action is hidden, so issues in those states cannot be saved
        // from the menu.
        if (status != null && (status == 60 || status == 70)) {
            this.menu.findItem(R.id.action_done).setVisible(false);
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    /**
     * Shared by both modes. For each optional section it asks IssueService.isScopeEnabled with a
     * numbered scope for this project: enabled sections get their click handlers and disabled ones
     * are set to GONE. It also builds the photo grid, the touch and focus handling, the custom
     * settings and both audio sections.
     */
    private void initViews() {
        scrollView = findViewById(R.id.sv_issue_root);

        if (IssueService.getInstance().isScopeEnabled(projectId, 4)) {
            findViewById(R.id.layout_select_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAreaSelector();
                }
            });
            // areaResultView is only looked up when scope 4 is enabled.
            areaResultView = findViewById(R.id.tv_area_result);

        } else {
            findViewById(R.id.layout_select_area).setVisibility(View.GONE);
        }
        // Looked up unconditionally because updateMarkStatus writes to it from changeArea and
        // applyPlanIssue as well as from here.
        tileResultView = findViewById(R.id.tv_tile_result);
        if (IssueService.getInstance().isScopeEnabled(projectId, 5)) {
            findViewById(R.id.layout_select_tile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPlanLayerDialog();
                }
            });
            // Sets the initial mark text from the starting posX, posY and plan area.
            updateMarkStatus();
        } else {
            findViewById(R.id.layout_select_tile).setVisibility(View.GONE);
        }
        checkItemResultView = findViewById(R.id.tv_check_item_result);
        standardInfoIcon = findViewById(R.id.iv_show_standard_info);

        if (IssueService.getInstance().isScopeEnabled(projectId, 1)) {
            findViewById(R.id.layout_select_check_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCheckItemDialog();
                }
            });
            standardInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCheckItemDetail();
                }
            });

        } else {
            findViewById(R.id.layout_select_check_item).setVisibility(View.GONE);
        }
        leaderRepairerView = findViewById(R.id.tv_leader_repairer_result);

        if (IssueService.getInstance().isScopeEnabled(projectId, 7)) {
            findViewById(R.id.layout_leader_repairer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectLeaderRepairer();
                }
            });
        } else {
            findViewById(R.id.layout_leader_repairer).setVisibility(View.GONE);
        }
        repairerFollowersView = findViewById(R.id.tv_repairer_followers_result);

        if (IssueService.getInstance().isScopeEnabled(projectId, 8)) {
            findViewById(R.id.layout_repairer_followers).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectRepairerFollowers();
                }
            });
        } else {
            findViewById(R.id.layout_repairer_followers).setVisibility(View.GONE);
        }
        repairTimeView = findViewById(R.id.tv_repair_time_result);

        if (IssueService.getInstance().isScopeEnabled(projectId, 9)) {
            findViewById(R.id.layout_repair_time).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectRepairTime();
                }
            });
        } else {
            findViewById(R.id.layout_repair_time).setVisibility(View.GONE);
        }
        issueStateView = findViewById(R.id.tv_issue_state);
        if (!IssueService.getInstance().isScopeEnabled(projectId, 10)) {
            findViewById(R.id.ll_issue_condition).setVisibility(View.GONE);
        }
        conditionGroup = findViewById(R.id.rg_issue_condition);
        describeEdit = findViewById(R.id.et_issue_describe);
        // With scope 2 the edit box takes no typing (TYPE_NULL). Tapping it or giving it focus
        // opens IssueDescriptionActivity, and the text returns under REQUEST_DESCRIPTION in
        // onActivityResult.
        if (IssueService.getInstance().isScopeEnabled(projectId, 2)) {
            describeEdit.setInputType(InputType.TYPE_NULL);
            describeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDescription();
                }
            });
            describeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        openDescription();
                    }
                }
            });
        } else {
            findViewById(R.id.layout_main_add_desc).setVisibility(View.GONE);
        }

        // The grid starts empty and is editable. Adding a photo opens the camera, and the result
        // is added under REQUEST_TAKE_PHOTO.
        PhotoGridConfig config = new PhotoGridConfig();
        config.setEditable(true);
        photoAdapter = new PhotoGridAdapter(this, Collections.<String>emptyList(), config);
        photoAdapter.setOnPhotoClickListener(new PhotoGridAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(PhotoGridAdapter adapter, int position) {
                PhotoHelper.previewPhotos(HouseQMIssueActivity.this, false, position, adapter.getPhotoPaths());
            }
        });
        photoAdapter.setOnPhotoEditListener(new PhotoGridAdapter.OnPhotoEditListener() {
            @Override
            public void onAddPhoto(PhotoGridAdapter adapter) {
                // The file path is created before the camera starts so onActivityResult knows
                // which file to add.
                String photoDir = PathUtils.getFileDir(context, "gongcheng", 1, 1);
                photoPath = PhotoHelper.createPhotoPath(context, photoDir);
                PhotoHelper.takePhoto((Activity) context, photoPath, BizBaseConfig.getInstance().getPhotoSaveMode(),
                        false);
            }

            @Override
            public void onPhotoDeleted(PhotoGridAdapter adapter, int position) {
                // The hint reappears once the last photo has been removed.
                if (photoAdapter.isPhotoListEmpty() && addPhotoHint != null) {
                    addPhotoHint.setVisibility(View.VISIBLE);
                }
            }
        });
        photoGridView = findViewById(R.id.gv_issue_photo);
        photoGridView.setAdapter(photoAdapter);
        // When a press lands outside the adapter's active view, that view is hidden. Returning
        // false leaves the event to normal dispatch.
        addTouchListener(new TouchListener() {
            @Override
            public boolean handleTouch(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (photoAdapter.getActiveView() != null) {
                        if (!ViewUtils.isTouchInView(photoAdapter.getActiveView(), event)) {
                            photoAdapter.hideActiveView();
                        }
                    }
                }
                return false;
            }
        });
        // Making the scroll view focusable before its children and requesting focus on every touch
        // moves focus off child views such as describeEdit when empty space is tapped; returning
        // false keeps scrolling working.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.requestFocusFromTouch();
                return false;
            }
        });
        // Needs task to be set, which onCreate does before initViews.
        loadCustomSettings();
        descAudioLayout = (MyMp3LinearLayout) findViewById(R.id.linl_desc_mp3s);
        descAddAudioView = findViewById(R.id.tv_desc_add_audio);
        // Created whether or not scope 3 is enabled, because finishWithResult releases it
        // unconditionally when it is non-null.
        descAudioDialog = AudioRecordDialogFragment.newInstance();
        if (IssueService.getInstance().isScopeEnabled(projectId, 3)) {
            descAudioDialog.setSaveDir(PathUtils.getFileDir(context, "gongcheng", 2, 0));
            descAudioDialog.setOnRecordListener(new AudioRecordDialogFragment.OnRecordListener() {
                @Override
                public void onRecordFinished(AudioInfo audioInfo) {
                    descAudioLayout.addAudioInfo(MyMp3LinearLayout.defaultPosition, audioInfo);
                }
            });
            descAddAudioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order of checks: the permission is only checked here, not requested; at most
                    // 5 clips are allowed per layout; only then does the dialog open.
                    if (!hasRecordPermission()) {
                        ToastUtils.show(context, R.string.no_audio_record_permission);
                    } else if (descAudioLayout.getSize() >= 5) {
                        ToastUtils.show(context, getString(R.string.building_memo_tip));
                    } else {
                        // A fragment already registered under the "AudioRecord" tag is removed
                        // before showing, so the same dialog instance is not added twice.
                        if (fragmentManager.findFragmentByTag("AudioRecord") != null) {
                            fragmentManager.beginTransaction().remove(descAudioDialog).commit();
                        }

                        descAudioDialog.show(fragmentManager, "AudioRecord");
                        stopAudioPlayers();
                    }
                }
            });
            // Stops every player on the screen when a clip in this layout reports that it is
            // starting.
            descAudioLayout.setListener(new MyMp3LinearLayout.PlayListener() {
                @Override
                public void onPlayStart() {
                    stopAudioPlayers();
                }
            });
        } else {
            descAddAudioView.setVisibility(View.GONE);
        }
        // Same flow as the description audio but with its own save directory and the tag
        // "AudioRecord1", so the two record dialogs never share a tag.
        memoAudioDialog = AudioRecordDialogFragment.newInstance();
        memoAddAudioView = findViewById(R.id.tv_memo_add_audio);
        memoAudioLayout = (MyMp3LinearLayout) findViewById(R.id.linl_memo_mp3s);
        if (IssueService.getInstance().isScopeEnabled(projectId, 6)) {
            memoAudioDialog.setSaveDir(PathUtils.getFileDir(context, "gongcheng", 2, 1));
            memoAudioDialog.setOnRecordListener(new AudioRecordDialogFragment.OnRecordListener() {
                @Override
                public void onRecordFinished(AudioInfo audioInfo) {
                    memoAudioLayout.addAudioInfo(MyMp3LinearLayout.defaultPosition, audioInfo);
                }
            });
            memoAddAudioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!hasRecordPermission()) {
                        ToastUtils.show(context, R.string.no_audio_record_permission);
                    } else if (memoAudioLayout.getSize() >= 5) {
                        ToastUtils.show(context, getString(R.string.building_memo_tip));
                    } else {
                        if (fragmentManager.findFragmentByTag("AudioRecord1") != null) {
                            fragmentManager.beginTransaction().remove(memoAudioDialog).commit();
                        }

                        memoAudioDialog.show(fragmentManager, "AudioRecord1");
                        stopAudioPlayers();
                    }
                }
            });
            memoAudioLayout.setListener(new MyMp3LinearLayout.PlayListener() {
                @Override
                public void onPlayStart() {
                    stopAudioPlayers();
                }
            });
        } else {
            findViewById(R.id.layout_issue_add_audio_memo).setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted; the callers show a toast instead of
     * asking for the permission.
     */
    public boolean hasRecordPermission() {
        int checkSelfPermissionResult;
        checkSelfPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (checkSelfPermissionResult != PackageManager.PERMISSION_GRANTED){
            return false;
        }
        return true;
    }

    /**
     * Stops playback in the description and memo layouts and, in view mode, in each attached log
     * row.
     */
    private void stopAudioPlayers() {
        if (descAudioLayout != null) {
            descAudioLayout.stopAllAudio();
        }
        if (memoAudioLayout != null) {
            memoAudioLayout.stopAllAudio();
        }
        // Only rows currently laid out in the RecyclerView are visited, and a row's audio layout
        // is stopped only when it is visible.
        if (descRecyclerView != null) {
            int childCount = descRecyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = descRecyclerView.getChildAt(i);
                final MyMp3LinearLayout mp3LinearLayout = (MyMp3LinearLayout) child.findViewById(R.id.linl_desc_mp3s);
                if (mp3LinearLayout != null && mp3LinearLayout.getVisibility() == View.VISIBLE) {
                    mp3LinearLayout.stopAllAudio();
                }
            }
        }
    }

    /**
     * Create-mode setup. It puts the record-type spinner in the toolbar, shows the preset category
     * or check item, runs auto-assignment, enables the condition section when the project setting
     * asks for it, preselects the area, and applies the repair permission with issue still null.
     */
    private void initCreateViews() {
        setToolbarTitle("");
        repairCard = findViewById(R.id.layout_issue_repair);
        commonIssueView = findViewById(R.id.tv_select_common_issue);
        List<String> statusList = new ArrayList<>();
        statusList.add(getString(R.string.building_issue));
        statusList.add(getString(R.string.record2));
        // Spinner entry 0 selects status 30 and entry 1 selects status 10, via
        // onRecordTypeChanged.
        categorySpinner = new OperationSpinner<String>(this) {
            @Override
            public String getDisplayText(String data) {
                return data;
            }
        };
        categorySpinner.setData(statusList);
        categorySpinner.setOnOperationSpinnerListener(
                new OperationSpinner.OnOperationSpinnerListener<String>() {
                    @Override
                    public void onSpinnerClick() {
                        categorySpinner.showPopup();
                    }

                    @Override
                    public void onItemSelected(String string, int index) {
                        onRecordTypeChanged(string, index);
                    }
                }
        );
        // Starting on entry 0 matches the default status of 30; setting the position and text here
        // does not go through onRecordTypeChanged.
        categorySpinner.setSelectedPosition(0);
        categorySpinner.setSpinnerText(getString(R.string.building_record_type) + " - " + statusList.get(0));
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.LEFT);
        categorySpinner.setPadding(0, 20, 0, 20);
        getToolbar().addView(categorySpinner, params);

        // The category path is written first and the check-item path second, so when both keys are
        // set the check-item path is what stays on screen.
        if (!TextUtils.isEmpty(categoryKey)) {
            Category category = CategoryManager.getInstance().getCategory(categoryKey);
            if (category != null)
                checkItemResultView.setText(CategoryManager.getInstance().getCategoryPathName(categoryKey));
        }

        if (!TextUtils.isEmpty(checkItemKey)) {
            CheckItem checkItem = CheckItemManager.getInstance().getCheckItem(checkItemKey);
            if (checkItem != null)
                checkItemResultView.setText(CheckItemManager.getInstance().getCheckItemPathName(checkItemKey));
        }
        // Runs once here with whatever area the extras gave; changeArea below runs it again after
        // setting the area.
        autoAssignRepairer();
        standardInfoIcon.setVisibility(View.GONE);
        commonIssueView.setVisibility(View.GONE);
        // The project setting is compared with the localized R.string.yes text. When it matches,
        // the condition section shows with condition 1 preselected.
        String checkCondition = settingService.getProjSetting(task.getProject_id(), "PROJ_ISSUE_CONDITION");
        if (!TextUtils.isEmpty(checkCondition) && checkCondition.equals(getString(R.string.yes))) {
            conditionEnabled = true;
            findViewById(R.id.layout_issue_condition).setVisibility(View.VISIBLE);
            conditionGroup.check(R.id.rb_condition_1);
            conditionGroup.setOnCheckedChangeListener(this);
            condition = 1;
        }
        // An explicit area extra wins. Otherwise the plan area is used as the area only when it
        // has no child areas, so the user must pick a child when one exists.
        if (area != null) {
            changeArea(area);
        } else if (planArea != null) {
            List<Area> childrenList = AreaService.getInstance().getChildAreas(planArea.getId());
            if (CollectionUtils.isEmpty(childrenList)) {
                changeArea(planArea);
            }
        }
        // Runs with issue still null in create mode; canAssignRepair decides whether the repair
        // rows stay clickable.
        applyRepairPermission();
        addPhotoHint = findViewById(R.id.tv_add_photo_hint);
        addPhotoHint.setVisibility(View.VISIBLE);
    }

    /**
     * View-mode setup. It shows the stored values, builds the log list, loads memo audios, offers
     * the actions that fit the user and the status, then disables sections according to the
     * status. The switch near the end runs after applyRepairPermission-free setup so the status
     * can override clickability set earlier.
     */
    private void initViewMode() {
        setToolbarTitle(AreaService.getInstance().getAreaTitle(area));
        stateLayout = findViewById(R.id.layout_issue_state);
        deleteButton = findViewById(R.id.btn_delete_issue);
        addDescLayout = findViewById(R.id.layout_add_desc);
        descRecyclerView = findViewById(R.id.rv_desc);
        TextView operView = findViewById(R.id.tv_oper);
        TextView operView2 = findViewById(R.id.tv_oper2);
        TextView operView3 = findViewById(R.id.tv_oper3);

        if (area != null)
            areaResultView.setText(AreaService.getInstance().getAreaPathName(area.getId()));
        // A check item shows its path; otherwise a category shows its path in the same result
        // view.
        if (!TextUtils.isEmpty(checkItemKey)) {
            CheckItem checkItem = null;
            checkItem = CheckItemManager.getInstance().getCheckItem(checkItemKey);
            if (checkItem != null) {
                String itemName = CheckItemManager.getInstance().getCheckItemPathName(checkItemKey);
                checkItemResultView.setText(itemName);
            }
        } else if (!TextUtils.isEmpty(categoryKey)) {
            Category category = CategoryManager.getInstance().getCategory(categoryKey);
            if (category != null) {
                checkItemResultView.setText(category.getName());
                ((TextView) findViewById(R.id.tv_check_item_result))
                        .setText(CategoryManager.getInstance().getCategoryPathName(categoryKey));
            }
        }
        // The condition section appears only when the project setting is on and the status is not
        // 10. The switch restores the stored choice, and values outside 1 to 3 leave no button
        // checked.
        String checkCondition = settingService.getProjSetting(issue.getProject_id(), "PROJ_ISSUE_CONDITION");
        if (!TextUtils.isEmpty(checkCondition) && checkCondition.equals(getString(R.string.yes))) {
            if (status.intValue() != 10) {
                conditionEnabled = true;
                findViewById(R.id.layout_issue_condition).setVisibility(View.VISIBLE);
                conditionGroup.setOnCheckedChangeListener(this);
                if (condition != null) {
                    switch (condition) {
                        case 1:
                            condition = 1;
                            conditionGroup.check(R.id.rb_condition_1);
                            break;
                        case 2:
                            condition = 2;
                            conditionGroup.check(R.id.rb_condition_2);
                            break;
                        case 3:
                            condition = 3;
                            conditionGroup.check(R.id.rb_condition_3);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // The repairer name is shown only when the user can be found locally.
        if (IssuePermission.getInstance().isRepairerSet(issue)) {
            if (UserService.getInstance().getUser(repairerId) != null) {
                String repairerMan = UserService.getInstance().getUser(repairerId).getReal_name();
                leaderRepairerView.setText(repairerMan);
            }

        }
        // Followers are parsed from the ID string and joined into one line of names.
        if (IssuePermission.getInstance().isFollowersSet(issue)) {
            List<String> userIdList = IdListUtils.parseIds(repairerFollowerIds);
            List<User> partakers = UserService.getInstance().getUsers(userIdList);
            String partakersStr = UserService.getInstance().joinUserNames(partakers);
            repairerFollowersView.setText(partakersStr);
        }
        // The presenter renders the repair time, writing back through setRepairTimeText and
        // setRepairTimeHighlight.
        if (IssuePermission.getInstance().isPlanEndTimeSet(issue)) {
            presenter.updateRepairTime(status, planEndTime);
        }
        // The adapter is given the same list object stored in issueLogs, and onResume refreshes it
        // after remote photos have been cached.
        issueLogs = presenter.getIssueLogs(issue.getUuid());
        descAdapter = new IssueLogAdapter(this, issueLogs);
        descRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        descRecyclerView.setAdapter(descAdapter);
        descAdapter.setPlayListener(new MyMp3LinearLayout.PlayListener() {
            @Override
            public void onPlayStart() {
                stopAudioPlayers();
            }
        });
        descAdapter.setOnLogPhotoClickListener(new IssueLogAdapter.OnLogPhotoClickListener() {
            @Override
            public void onLogPhotoClick(BuildingIssueLog logForDetail, PhotoGridAdapter adapter, int position) {
                showLogPhotos(logForDetail, adapter, position);
            }
        });
        // A photo downloaded for a log is copied under a new uuid name into the local photo
        // directory, and its PhotoInfo is saved with that path.
        descAdapter.setPhotoDownloadListener(new PhotoGridAdapter.OnPhotoDownloadListener() {
            @Override
            public void onDownloadSuccess(PhotoGridAdapter adapter, PhotoInfo photoInfo, File logoFile) {
                String downloadPath = PathUtils.getFileDir(context, "gongcheng", 1, 1);
                String photoName = UuidUtils.newUuid();
                String photoPath;
                // The separator check avoids a doubled slash: "dir/" plus "abc" gives "dir/abc",
                // and "dir" plus "abc" gives "dir/abc" too.
                if (downloadPath.endsWith("/")) {
                    photoPath = downloadPath + photoName;
                } else {
                    photoPath = downloadPath + "/" + photoName;
                }
                photoInfo.setPath(photoPath);
                FileUtils.copyFile(logoFile.getAbsolutePath(), photoPath);
                List<PhotoInfo> photoInfoList = new ArrayList<>();
                photoInfoList.add(photoInfo);
                PhotoService.getInstance().savePhotoInfos(photoInfoList);
            }

            @Override
            public void onDownloadFailed(String url, Throwable e) {
                Logger.error(e.getMessage());
            }
        });


        // The delete button is only styled and given a listener when IssuePermission.canEdit
        // allows it.
        if (IssuePermission.getInstance().canEdit(issue)) {
            deleteButton.setBackgroundColor(getResources().getColor(R.color.red));
            deleteButton.setTextColor(getResources().getColor(R.color.white));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDeleteIssue();
                }
            });
        }

        // Only runs when scope 6 is enabled, which is also when memoAudioLayout is in use.
        if (IssueService.getInstance().isScopeEnabled(projectId, 6)) {
            List<BuildingIssueLog> buildingIssueLogs = presenter.getMemoAudioLogs(issue.getUuid());
            int index = 0;
            for (int i = 0; i < buildingIssueLogs.size(); i++) {
                BuildingIssueLog log = buildingIssueLogs.get(i);
                String memoAudioList = log.getMemo_audio_md5_list();
                if (TextUtils.isEmpty(memoAudioList)) {
                    continue;
                }

                // Each log's memo md5 string is looked up as one file resource. Logs whose
                // resource is missing are skipped, and index only grows on a hit so positions stay
                // dense; for example, logs with, without, and with a resource fill positions 0 and
                // 1.
                FileResource resource = PhotoService.getInstance().getFileResource(memoAudioList);
                if (resource != null) {
                    AudioInfo audioInfo = new AudioInfo();
                    audioInfo.setPath(resource.getPath());
                    audioInfo.setMd5(resource.getMd5());
                    audioInfo.setSync_flag(true);
                    audioInfo.setCreateTime(log.getClient_create_at());
                    memoAudioLayout.addAudioInfo(index, audioInfo);
                    memoAudioInfos.add(audioInfo);
                    index++;
                }
            }
        }
        // Status 30 offers up to three actions: describing the repair for followers, finishing the
        // repair for the repairer or permitted users, and auditing with pass true for a permitted
        // checker. Status 50 offers only auditing with pass false.
        if (status.equals(30)) {
            if (TaskPermission.getInstance().isRepairerFollower(userId, repairerFollowerIds)) {
                operView.setText(getString(R.string.building_repairer_description));
                operView.setVisibility(View.VISIBLE);
                operView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        describeRepair();
                    }
                });
            }

            if (StatusFlagUtils.isEqual(userId, repairerId)
                    || TaskPermission.getInstance().hasPermission(userId, task.getTask_id(), repairerFollowerIds)) {
                operView2.setText(getString(R.string.building_finish_repair));
                operView2.setVisibility(View.VISIBLE);
                operView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishRepair();
                    }
                });
            }
            if (TaskPermission.getInstance().hasPermission(userId, task.getTask_id(), issue.getSender_id())
                    && TaskPermission.getInstance().isChecker(userId, task.getTask_id())) {
                operView3.setText(getString(R.string.building_audit_issue));
                operView3.setVisibility(View.VISIBLE);
                operView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        auditIssue(true);
                    }
                });
            }
        } else if (status.equals(50)) {
            // At status 50 the audit action goes on operView, the first slot, since the other
            // actions are not offered there.
            if (TaskPermission.getInstance().hasPermission(userId, task.getTask_id(), issue.getSender_id())) {
                operView.setText(getString(R.string.building_audit_issue));
                operView.setVisibility(View.VISIBLE);
                operView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        auditIssue(false);
                    }
                });
            }
        }
        // Requesting focus on the corrective card puts initial focus there rather than on
        // describeEdit, whose focus listener opens the description page when it gains focus.
        CardView correctiveCard = findViewById(R.id.cv_view_issue_corrective);
        correctiveCard.setFocusable(true);
        correctiveCard.setFocusableInTouchMode(true);
        correctiveCard.requestFocus();
        issueStateView.setIssueState(status);
        // Status decides what stays editable. 10 hides the state row and corrective card and locks
        // everything. 20 highlights an unset repairer or time. 30 locks the condition group. 50
        // also locks repair and custom settings. 60 and 70 further hide adding descriptions and
        // audio. Any other value shows the raw status text.
        switch (status) {
            case 10:
                stateLayout.setVisibility(View.GONE);
                disableAreaAndCheckItemClicks();
                disableRepairClicks();
                disableConditionGroup();
                correctiveCard.setVisibility(View.GONE);
                break;
            case 20:
                if (!IssuePermission.getInstance().isRepairerSet(issue)) {
                    leaderRepairerView.setTextColor(getResources().getColor(R.color.high_line_color));
                }
                if (!IssuePermission.getInstance().isPlanEndTimeSet(issue)) {
                    repairTimeView.setTextColor(getResources().getColor(R.color.high_line_color));
                }
                if (!IssuePermission.getInstance().canEdit(issue)) {
                    disableAreaAndCheckItemClicks();
                }
                applyRepairPermission();
                break;
            case 30:
                if (!IssuePermission.getInstance().canEdit(issue)) {
                    disableAreaAndCheckItemClicks();
                }
                disableConditionGroup();
                applyRepairPermission();
                break;
            case 50:
                disableAreaAndCheckItemClicks();
                disableRepairClicks();
                disableConditionGroup();
                disableCustomSettingClicks();
                break;
            case 60:
            case 70:
                addDescLayout.setVisibility(View.GONE);
                descAddAudioView.setVisibility(View.GONE);
                disableAreaAndCheckItemClicks();
                disableRepairClicks();
                disableConditionGroup();
                disableCustomSettingClicks();
                break;
            default:
                issueStateView.setText("未处理状态：" + issue.getStatus());
                break;
        }
        // A code 3 message is queued with no delay, so the scroll to the top runs after the
        // current setup has finished.
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessageDelayed(msg, 0);
    }

    private void disableAreaAndCheckItemClicks() {
        findViewById(R.id.layout_select_area).setClickable(false);
        findViewById(R.id.layout_select_check_item).setClickable(false);
    }

    private void disableRepairClicks() {
        findViewById(R.id.layout_leader_repairer).setClickable(false);
        findViewById(R.id.layout_repairer_followers).setClickable(false);
        findViewById(R.id.layout_repair_time).setClickable(false);
    }

    /**
     * Disables each child of the condition group rather than the group, so the checked button
     * stays visible but cannot be changed.
     */
    private void disableConditionGroup() {
        if (conditionGroup != null) {
            for (int i = 0; i < conditionGroup.getChildCount(); i++) {
                conditionGroup.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * Makes each custom-setting row unclickable; the rows were made clickable when
     * loadCustomSettings gave them click listeners.
     */
    private void disableCustomSettingClicks() {
        LinearLayout llCustomSetting = findViewById(R.id.layout_custom_setting);

        for (int i = 0; i < llCustomSetting.getChildCount(); i ++) {
            llCustomSetting.getChildAt(i).setClickable(false);
        }
    }

    /**
     * Rebuilds the custom-setting card from the project's settings; an empty list leaves the card
     * as the layout defines it. onRecordTypeChanged calls it again, and removeAllViews keeps rows
     * from being added twice.
     */
    private void loadCustomSettings() {
        List<BuildingProjCustomSetting> customSettings = presenter.getCustomSettings(task.getProject_id());
        if (!customSettings.isEmpty()) {
            CardView cvCustomSetting = findViewById(R.id.cardview_custom_setting);
            cvCustomSetting.setVisibility(View.VISIBLE);
            LinearLayout llCustomSetting = findViewById(R.id.layout_custom_setting);
            llCustomSetting.removeAllViews();
            for (final BuildingProjCustomSetting setting : customSettings) {
                View view = LayoutInflater.from(this).inflate(R.layout.building_item_custom_setting, null);
                ((TextView) view.findViewById(R.id.tv_title)).setText(setting.getValue());
                // Each row is tagged with its setting id so setCustomSettingText can find it with
                // findViewWithTag.
                view.setTag(setting.getId());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openCustomSetting(setting);
                    }
                });
                llCustomSetting.addView(view);
                fillCustomSettingValue(setting);
            }
        }
    }

    /**
     * Opens CustomDescriptionActivity with the current text for the setting's key. Only the reason
     * key also passes the selected reason id; unknown keys do nothing.
     */
    private void openCustomSetting(BuildingProjCustomSetting setting) {
        switch (setting.getS_key()) {
            case "PROJ_ISSUE_REASON_NAME":
                CustomDescriptionActivity.start(this,
                        setting.getId(), issueReasonDetail, issueReason);
                break;
            case "PROJ_ISSUE_SUGGEST_NAME":
                CustomDescriptionActivity.start(this, setting.getId(), issueSuggest, null);
                break;
            case "PROJ_POTENTIAL_RISK_NAME":
                CustomDescriptionActivity.start(this, setting.getId(), potentialRisk, null);
                break;
            case "PROJ_PREVENTIVE_ACTION_NAME":
                CustomDescriptionActivity.start(this,
                        setting.getId(), preventiveActionDetail, null);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the text into the row tagged with settingId, or the "please describe" placeholder
     * when the text is empty; an unknown id changes nothing.
     */
    private void setCustomSettingText(Long settingId, String text) {
        LinearLayout llCustomSetting = findViewById(R.id.layout_custom_setting);
        View view = llCustomSetting.findViewWithTag(settingId);
        if (view != null) {
            TextView tvCustomSetting = view.findViewById(R.id.tv_msg);
            if (!TextUtils.isEmpty(text)) {
                tvCustomSetting.setText(text);
            } else {
                tvCustomSetting.setText(R.string.building_please_describe);
            }
        }
    }

    /**
     * Shows the stored value for the setting's key. The reason row shows text built by
     * CustomSettingService from the reason id and detail.
     */
    private void fillCustomSettingValue(BuildingProjCustomSetting setting) {
        if (setting != null) {
            switch (setting.getS_key()) {
                case "PROJ_ISSUE_REASON_NAME":
                    setCustomSettingText(setting.getId(),
                            CustomSettingService.getInstance().getReasonDesc(issueReason, issueReasonDetail));
                    break;
                case "PROJ_ISSUE_SUGGEST_NAME":
                    setCustomSettingText(setting.getId(), issueSuggest);
                    break;
                case "PROJ_POTENTIAL_RISK_NAME":
                    setCustomSettingText(setting.getId(), potentialRisk);
                    break;
                case "PROJ_PREVENTIVE_ACTION_NAME":
                    setCustomSettingText(setting.getId(), preventiveActionDetail);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs both keys, an area and its root building id; if any is missing, nothing changes. When
     * no repairer is configured, both the repairer and the plan end time are cleared back to
     * "please select" before the duration step.
     */
    private void autoAssignRepairer() {
        if (!TextUtils.isEmpty(checkItemKey) && !TextUtils.isEmpty(categoryKey) && area != null) {
            Long typeId = area.getRootBuildingId();
            if (typeId != null) {
                User user = RepairerAssignService.getInstance().getAutoRepairer(task.getTask_id(), typeId, checkItemKey);

                if (user != null) {
                    this.repairerId = user.getId();
                    leaderRepairerView.setText(user.getReal_name());
                    Logger.info("自动分配整改人：" + user.getReal_name());
                } else {
                    this.repairerId = 0L;
                    leaderRepairerView.setText(getResources().getString(R.string.please_select));
                    this.planEndTime = 0L;
                    repairTimeView.setText(getResources().getString(R.string.please_select));
                }

                // A duration of -1 means no automatic time. Otherwise the end of today plus that
                // many days is used; for example, a duration of 3 gives the end of the day three
                // days from now.
                int duration = RepairerAssignService.getInstance().getAutoRepairDays(typeId, checkItemKey);
                if (duration != -1) {
                    long currentTime = DateUtils.getEndOfDay((new Date(TimeHelper.getCurrentTime())).getTime());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(currentTime);
                    calendar.add(Calendar.DATE, duration);
                    planEndTime = calendar.getTimeInMillis();
                    presenter.updateRepairTime(status, planEndTime);
                    Logger.info("自动分配整改时间：" + duration);

                }
            }
        }
    }

    /**
     * Greys out and locks the repairer, follower and repair-time rows when the user may not assign
     * the repair; otherwise they keep their listeners.
     */
    private void applyRepairPermission() {
        if (!TaskPermission.getInstance().canAssignRepair(userId, issue, task.getTask_id())) {
            findViewById(R.id.layout_leader_repairer).setBackgroundColor(getResources().getColor(R.color.lightgray));
            findViewById(R.id.layout_repairer_followers).setBackgroundColor(getResources().getColor(R.color.lightgray));
            findViewById(R.id.layout_repair_time).setBackgroundColor(getResources().getColor(R.color.lightgray));
            disableRepairClicks();
        }
    }

    /**
     * Index 0 means status 30, with the repair card, the condition section (reset to 1 when
     * enabled) and the custom settings shown. Any other index means status 10, which clears repair
     * and custom fields and hides those sections.
     */
    private void onRecordTypeChanged(String string, int index) {
        if (index == 0) {
            status = 30;
            repairCard.setVisibility(View.VISIBLE);
            if (conditionEnabled) {
                findViewById(R.id.layout_issue_condition).setVisibility(View.VISIBLE);
                conditionGroup.check(R.id.rb_condition_1);
                condition = 1;
            }
            loadCustomSettings();
        } else {
            status = 10;
            resetIssueFields();
            repairCard.setVisibility(View.GONE);
            findViewById(R.id.layout_issue_condition).setVisibility(View.GONE);

            CardView cvCustomSetting = findViewById(R.id.cardview_custom_setting);
            cvCustomSetting.setVisibility(View.GONE);
        }
        categorySpinner.setSpinnerText(getString(R.string.building_record_type) + " - " + string);
    }

    /**
     * Clears repair assignment, condition and custom-setting values only; area, keys, position,
     * description and photos are kept.
     */
    private void resetIssueFields() {
        condition = 0;
        repairerId = 0L;
        leaderRepairerView.setText(getResources().getString(R.string.please_select));
        repairerFollowerIds = "";
        repairerFollowersView.setText(getResources().getString(R.string.please_select));
        planEndTime = 0L;
        repairTimeView.setText(getResources().getString(R.string.please_select));

        issueReason = null;
        issueReasonDetail = null;
        issueSuggest = null;
        potentialRisk = null;
        preventiveActionDetail = null;
    }

    /**
     * The toolbar home button goes through onBackPressed, so the unsaved-changes prompt also
     * covers it.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
    }

    /**
     * Guards against double taps. Task categories that use the separate page return their result
     * under REQUEST_AREA. Otherwise a dialog lists the children of planArea, so planArea must be
     * set.
     */
    private void showAreaSelector() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (TaskCategoryUtils.useAreaSelectPage(task.getCategory_cls())) {
            // 直接使用独立的位置选择页面
            AreaSelectActivity.start(this, task.getTask_id());
            return;
        }
        AreaFilterCondition condition = new AreaFilterCondition();
        condition.setFatherId(planArea.getId());
        final List<Area> areas = AreaService.getInstance().queryAreas(condition);
        final String[] arr;
        // When the plan area has no children, the plan area itself is the only choice; it is added
        // to the list so index 0 maps to it.
        if (areas.isEmpty()) {
            arr = new String[]{
                    planArea.getName()
            };
            areas.add(planArea);
        } else {
            arr = new String[areas.size()];
            for (int i = 0; i < areas.size(); i++) {
                Area area = areas.get(i);
                arr[i] = area.getName();
            }
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(null);

        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Area area = areas.get(which);
                changeArea(area);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.getListView().setSelector(R.drawable.building_selector_common_list_item);
        dialog.getListView().setDrawSelectorOnTop(true);
        dialog.show();
    }

    /**
     * The mark position, related issues and plan area change only when the area really changes.
     * The text, the auto-mark, the mark status and auto-assignment are refreshed even when the
     * same area is chosen again.
     */
    private void changeArea(Area selectArea) {
        if (this.area == null || !this.area.getId().equals(selectArea.getId())) {
            posX = 0;
            posY = 0;
            area = selectArea;
            relatedIssues.clear();
            // The plan area becomes the selected area when it has a drawing, otherwise its parent
            // if the parent has one; if neither has a drawing, the old plan area stays.
            if (!TextUtils.isEmpty(area.getDrawing_md5())) {
                planArea = selectArea;
            } else {
                Area parent;
                parent = AreaService.getInstance().getArea(Long.valueOf(selectArea.getFather_id()));
                if (parent != null && !TextUtils.isEmpty(parent.getDrawing_md5())) {
                    planArea = parent;
                }
            }
        }
        // The grey color undoes the highlight saveIssue applies when no area was chosen.
        areaResultView.setText(AreaService.getInstance().getAreaPathName(selectArea.getId()));
        areaResultView.setTextColor(getResources().getColor(R.color.second_text_color));
        String autoMarkSetting = settingService.getProjSetting(task.getProject_id(), "PROJ_ISSUE_POSITION_MARK");
        boolean autoMark = autoMarkSetting != null && autoMarkSetting.equals(
                getString(R.string.yes));
        if (autoMark) {
            updateMarkPoint(selectArea);
        }
        updateMarkStatus();
        autoAssignRepairer();
    }

    /**
     * Uses the area's center point when its type is a plan type for this task and it has a
     * drawing; otherwise it asks for the default mark point of this.area, which changeArea has
     * already set to the same area.
     */
    private void updateMarkPoint(Area selectedArea) {
        Point pointOnPlan;
        if (!TaskService.getInstance().getPlanAreaTypes(task).contains(selectedArea.getType())
                || TextUtils.isEmpty(selectedArea.getDrawing_md5())) {
            pointOnPlan = AreaService.getInstance().getDefaultMarkPoint(this.area.getId(), issueModel == 0);
        } else {
            pointOnPlan = AreaService.getInstance().getAreaCenterPoint(selectedArea);
        }
        posX = pointOnPlan.x;
        posY = pointOnPlan.y;
    }

    /**
     * A marked position shows the related issues plus one; for example, two related issues show
     * "(3)". Unmarked synced issues say no mark, and others ask for a mark.
     */
    private void updateMarkStatus() {
        if (IssuePermission.getInstance().isMarked(posX, posY)) {
            tileResultView.setText(getResources().getString(R.string.building_had_mark));
            int relatedIssueSize = relatedIssues.size();
            tileResultView.append("(" + (relatedIssueSize + 1) + ")");
        } else {
            if (issue != null && issue.getSync_flag()) {
                tileResultView.setText(getResources().getString(R.string.building_no_mark));
            } else {
                tileResultView.setText(getResources().getString(R.string.building_please_mark));
            }
        }
        // A plan area without a drawing overrides any text chosen above.
        if (planArea != null && TextUtils.isEmpty(planArea.getDrawing_md5())) {
            tileResultView.setText(getResources().getString(R.string.building_no_plan));
        }
    }

    /**
     * Checks in turn that there is a plan area, that it has a drawing, that the file exists and
     * that its size reads as non-zero, and shows a toast and returns at the first failure.
     */
    private void showPlanLayerDialog() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (planArea == null) {
            ToastUtils.show(this, getString(R.string.building_no_area_info));
            return;
        }
        // The dialog gets status 20 when status is null.
        Integer statusPara = 20;
        if (status != null) {
            statusPara = status;
        }
        // The plan area is looked up again so the drawing md5 check uses the stored record.
        Area selectedPlanArea = AreaService.getInstance().getArea(planArea.getId());

        if (TextUtils.isEmpty(selectedPlanArea.getDrawing_md5())) {
            ToastUtils.show(this, R.string.building_no_plan);
            return;
        }
        String planPath = PhotoService.getInstance().getFilePath(selectedPlanArea.getDrawing_md5());
        if (!FileUtils.exists(planPath)) {
            ToastUtils.show(this, R.string.building_can_not_find_plan_file);
            return;
        }
        boolean editable = true;
        // Synced issues open the plan read-only, so their mark cannot be moved.
        if (issue != null && issue.getSync_flag()) {
            editable = false;
        }
        Point planSize = ImageHelper.getImageSize(planPath);
        if (planSize.x == 0 || planSize.y == 0) {
            ToastUtils.show(this, R.string.building_load_plan_error);
            return;
        }
        PlanLayerDialogFragment planLayerDialogFragment =
                PlanLayerDialogFragment.newInstance(editable, task.getCategory_cls(), selectedPlanArea, statusPara,
                        posX, posY,
                        new PlanLayerDialogFragment.OnIssueSelectListener() {
                            @Override
                            public void onIssueSelected(BuildingIssue sameAreaIssue) {
                                // A single pick replaces any earlier related issues with none.
                                relatedIssues.clear();
                                applyPlanIssue(sameAreaIssue, HouseQMIssueActivity.this.relatedIssues);
                            }

                            @Override
                            public void onIssuesSelected(List<BuildingIssue> buildingIssueList) {
                                // For a multiple pick, the first entry is treated as the nearest
                                // and the rest become related issues; subList is copied into a new
                                // list.
                                BuildingIssue nearestIssue = buildingIssueList.get(0);
                                relatedIssues = new ArrayList<>(buildingIssueList.subList(1, buildingIssueList.size()));
                                applyPlanIssue(nearestIssue, relatedIssues);
                            }
                        }, area != null ? area.getId() : null,
                        relatedIssues, issueModel == 0);
        planLayerDialogFragment.show(getSupportFragmentManager(), PlanLayerDialogFragment.TAG);
    }

    /**
     * Takes area and position from the nearest issue, runs auto-assignment for the new area, then
     * lists the related areas after it.
     */
    private void applyPlanIssue(BuildingIssue nearestIssue,
            List<BuildingIssue> buildingIssueList) {
        Long areaId = nearestIssue.getArea_id();
        area = AreaService.getInstance().getArea(areaId);
        posX = nearestIssue.getPos_x();
        posY = nearestIssue.getPos_y();
        String areaName = AreaService.getInstance().getAreaPathName(area.getId());
        areaResultView.setText(areaName);
        autoAssignRepairer();
        // Each related area is appended after a ";", giving text like "A;B;C" for two related
        // issues.
        for (BuildingIssue buildingIssue : buildingIssueList) {
            areaResultView.append(";");
            areaResultView.append(AreaService.getInstance().getAreaPathName(buildingIssue.getArea_id()));
        }
        updateMarkStatus();
    }

    /**
     * A picked category clears checkItemKey, and a picked check item sets both keys; both paths
     * re-run auto-assignment.
     */
    private void showCheckItemDialog() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SelectCategoryOrCheckItemDialogFragment dialogFragment =
                new SelectCategoryOrCheckItemDialogFragment(task, true);
        dialogFragment.setOnSelectListener(new SelectCategoryOrCheckItemDialogFragment.OnSelectListener() {
            @Override
            public void onCategorySelected(Category category) {
                String categoryName = CategoryManager.getInstance().getCategoryPathName(category.getKey());
                checkItemResultView.setText(categoryName);
                categoryKey = category.getKey();
                checkItemKey = null;
                autoAssignRepairer();
            }

            @Override
            public void onCheckItemSelected(CheckItem checkItem) {
                String checkItemStr = CheckItemManager.getInstance().getCheckItemPathName(checkItem.getKey());
                checkItemResultView.setText(checkItemStr);
                checkItemResultView.setTextColor(getResources().getColor(R.color.second_text_color));
                categoryKey = checkItem.getCategory_key();
                checkItemKey = checkItem.getKey();
                autoAssignRepairer();
            }
        });

        dialogFragment.show(transaction, "selectCheckItemDialogFragment");
    }

    /**
     * With both keys and an area the repairer picker is given the root building id and check item.
     * If that id is null, nothing opens; without the keys or area a plain single picker opens. The
     * result comes back under REQUEST_SINGLE.
     */
    private void selectLeaderRepairer() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (!TextUtils.isEmpty(checkItemKey) && !TextUtils.isEmpty(categoryKey) && area != null) {
            Long typeId = area.getRootBuildingId();
            if (typeId != null) {
                SelectPersonActivity.startForRepairer(this, task.getTask_id(),
                        10, repairerId, typeId, checkItemKey);
            }
        } else {
            SelectPersonActivity.startForSingle(this, task.getTask_id(),
                    10, repairerId);
        }
    }

    private void selectRepairerFollowers() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        SelectPersonActivity.startForMultiple(this, task.getTask_id(),
                20,
                repairerFollowerIds);
    }

    /**
     * The dialog starts from the current planEndTime.
     */
    private void selectRepairTime() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        SelectDateDialogFragment dialogFragment = new SelectDateDialogFragment(planEndTime
                , new SelectDateDialogFragment.DateSelectListener() {
            @Override
            public void onDateSelected(long date) {
                // A date of 0 clears the time and shows the placeholder, highlighted in view mode
                // at status 20. Any other date is moved to the end of that day and handed to the
                // presenter.
                if (date == 0) {
                    planEndTime = date;
                    repairTimeView.setText(getResources().getString(R.string.please_select));
                    repairTimeView.setTextColor(getResources().getColor(R.color.second_text_color));
                    if (issueModel == 1 && status.intValue() == 20) {
                        repairTimeView.setTextColor(getResources().getColor(R.color.high_line_color));
                    }
                } else {
                    planEndTime = DateUtils.getEndOfDay(date);
                    repairTimeView.setTextColor(getResources().getColor(R.color.second_text_color));
                    presenter.updateRepairTime(status, planEndTime);
                }
            }
        });
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), SelectDateDialogFragment.TAG);
    }

    /**
     * On confirm, pending edits are saved through saveIssueData first, then a second save moves
     * the issue to status 50 with the given description and photos, and the screen closes with
     * result 10.
     */
    private void finishRepair() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        String hint = getString(R.string.building_finish_repair);
        String hint1 = getString(R.string.building_already_finish_repair);
        String dir = PathUtils.getFileDir(context, "gongcheng", 1, 1);
        String saveMode = BizBaseConfig.getInstance().getPhotoSaveMode();
        AddDescAndPhotoDialogFragment fragment = new AddDescAndPhotoDialogFragment(hint, hint1, dir, saveMode,
                new AddDescAndPhotoDialogFragment.OnAddDescListener() {
                    @Override
                    public void onAddPhoto() {
                        setCurrentFragmentTag(AddDescAndPhotoDialogFragment.TAG);
                    }

                    @Override
                    public void onConfirm(String desc, List<PhotoInfo> photoInfoList) {
                        // collectMemoAudios must run before saveIssueData so new memo clips are
                        // part of the save.
                        collectMemoAudios();
                        saveIssueData();
                        SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                        saveIssueInfo.setUuid(issue.getUuid());
                        saveIssueInfo.setStatus(50);
                        SaveDescInfo saveDescInfo = new SaveDescInfo();
                        saveDescInfo.setPhotoInfoList(photoInfoList);
                        saveDescInfo.setDesc(desc);
                        IssueService.getInstance().saveIssue(saveIssueInfo, saveDescInfo);
                        finishWithResult(10);
                    }


                });
        fragment.show(getSupportFragmentManager().beginTransaction(), AddDescAndPhotoDialogFragment.TAG);
    }

    /**
     * Same two-step save as finishRepair, but the second save carries no status, so only the
     * description and photos are added.
     */
    private void describeRepair() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        String hint = getString(R.string.building_repairer_description);
        String hint1 = getString(R.string.building_already_finish_responsible_part);
        String dir = PathUtils.getFileDir(context, "gongcheng", 1, 1);
        String saveMode = BizBaseConfig.getInstance().getPhotoSaveMode();
        AddDescAndPhotoDialogFragment fragment = new AddDescAndPhotoDialogFragment(hint, hint1, dir, saveMode,
                new AddDescAndPhotoDialogFragment.OnAddDescListener() {
                    @Override
                    public void onAddPhoto() {
                        setCurrentFragmentTag(AddDescAndPhotoDialogFragment.TAG);

                    }

                    @Override
                    public void onConfirm(String desc, List<PhotoInfo> photoInfoList) {
                        collectMemoAudios();
                        saveIssueData();
                        SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                        saveIssueInfo.setUuid(issue.getUuid());
                        SaveDescInfo saveDescInfo = new SaveDescInfo();
                        saveDescInfo.setPhotoInfoList(photoInfoList);
                        saveDescInfo.setDesc(desc);
                        IssueService.getInstance().saveIssue(saveIssueInfo, saveDescInfo);
                        finishWithResult(10);
                    }
                });
        fragment.show(getSupportFragmentManager().beginTransaction(), AddDescAndPhotoDialogFragment.TAG);
    }

    /**
     * The dialog reports whether the audit was confirmed: confirmed moves the issue to 60,
     * rejected to 30. Unlike the repair actions, other pending edits on the screen are not saved
     * first.
     */
    private void auditIssue(final boolean pass) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        AuditIssueDialogFragment fragment = new AuditIssueDialogFragment(issue.getUuid(), pass,
                new AuditIssueDialogFragment.OnAuditListener() {
                    @Override
                    public void onAudit(boolean confirmed, String auditDesc, List<PhotoInfo> photos) {
                        SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                        saveIssueInfo.setUuid(issue.getUuid());
                        saveIssueInfo.setStatus(confirmed ? 60 : 30);
                        SaveDescInfo saveDescInfo = new SaveDescInfo();
                        saveDescInfo.setDesc(auditDesc);
                        saveDescInfo.setPhotoInfoList(photos);
                        IssueService.getInstance().saveIssue(saveIssueInfo, saveDescInfo);
                        finishWithResult(10);
                    }
                });
        fragment.show(getSupportFragmentManager().beginTransaction(),
                "AUDIT_ISSUE_DIALOG_FRAGMENT_TAG");

    }

    /**
     * After confirmation the issue is deleted through IssueService and the screen closes with
     * result 12.
     */
    private void confirmDeleteIssue() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.building_confirm_delete_issue));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                IssueService.getInstance().deleteIssue(issue.getUuid());
                dialog.dismiss();
                ToastUtils.show(context, getString(R.string.building_delete_issue_success));
                finishWithResult(12);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a log's photos, preferring server URLs. With no attachment md5s or no network, the
     * local paths from the adapter are shown at once.
     */
    private void showLogPhotos(final BuildingIssueLog logForDetail,
            final PhotoGridAdapter adapter, final int position) {
        List<String> md5List = presenter.getAttachmentMd5List(Collections.singletonList(logForDetail));
        // Because this test comes first, no loading dialog or request is started when offline.
        if (CollectionUtils.isEmpty(md5List) || !NetworkUtil.isConnected(HouseQMIssueActivity.this)) {
            PhotoHelper.previewPhotos(HouseQMIssueActivity.this, false, position, adapter.getPhotoPaths());
            return;
        }
        LoadingDialogManager.getInstance().show(HouseQMIssueActivity.this);
        final String token = BizBaseConfig.getInstance().getToken();
        CoreSyncApi.getInstance().getFileUrls(token, md5List, true, Schedulers.io())
                .subscribe(new Consumer<Map<String, List<String>>>() {
                    @Override
                    public void accept(Map<String, List<String>> stringListMap) throws Exception {
                        List<PhotoInfo> photoInfos = new ArrayList<>();
                        ArrayList<String> photoList = new ArrayList<>();
                        // Every URL of every md5 goes into the preview list in map order, while
                        // only the first URL per md5 is stored on its PhotoInfo; md5s without URLs
                        // still get a PhotoInfo.
                        for (Map.Entry<String, List<String>> entry : stringListMap.entrySet()) {
                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.setMd5(entry.getKey());
                            List<String> urls = entry.getValue();
                            if (!CollectionUtils.isEmpty(urls)) {
                                for (int i = 0; i < urls.size(); i++) {
                                    photoList.add(urls.get(i));
                                }
                                photoInfo.setUrl(urls.get(0));
                            }
                            photoInfos.add(photoInfo);
                        }
                        if (!CollectionUtils.isEmpty(photoList)) {
                            PhotoHelper.previewPhotos(HouseQMIssueActivity.this, true, position, photoList);
                            PhotoService.getInstance().savePhotoInfos(photoInfos);
                        }
                        // Marking a refresh lets onResume redraw the log list once the preview has
                        // closed.
                        needRefresh = true;
                        LoadingDialogManager.getInstance().dismiss();
                    }
                }, new Consumer<Throwable>() {
                    // On failure the preview falls back to the local paths stored for the log's
                    // attachment md5s.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        List<PhotoInfo> photoInfoList =
                                PhotoService.getInstance().getPhotoInfos(logForDetail.getAttachment_md5_list());
                        ArrayList<String> fileList = new ArrayList<>();
                        for (PhotoInfo photoInfo : photoInfoList) {
                            fileList.add(photoInfo.getPath());
                        }
                        PhotoHelper.previewPhotos(HouseQMIssueActivity.this, false, position, fileList);
                        Logger.error(throwable.getMessage());
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Does nothing without a check item or when it cannot be found.
     */
    private void showCheckItemDetail() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (TextUtils.isEmpty(checkItemKey)) {
            return;
        }
        CheckItem checkItem = CheckItemManager.getInstance().getCheckItem(checkItemKey);
        if (checkItem != null)
            CheckItemHelper.showStandard(this, checkItem);
    }

    /**
     * The current text is passed along so the description page can start from it.
     */
    private void openDescription() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        String description = describeEdit.getText().toString();
        IssueDescriptionActivity.start(this, description, categoryKey, checkItemKey);
    }

    /**
     * Called by the presenter; true uses the highlight color and false the normal text color.
     */
    @Override
    public void setRepairTimeHighlight(boolean highLight) {
        if (highLight) {
            repairTimeView.setTextColor(getResources().getColor(R.color.high_line_color));
        } else {
            repairTimeView.setTextColor(getResources().getColor(R.color.second_text_color));
        }
    }

    @Override
    public void setRepairTimeText(String autoRepairTime) {
        repairTimeView.setText(autoRepairTime);
    }


    /**
     * Maps the three buttons to conditions 1 to 3; other ids and other groups leave the condition
     * unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (radioGroup.getId() == R.id.rg_issue_condition) {
            if (i == R.id.rb_condition_1) {
                condition = 1;
            } else if (i == R.id.rb_condition_2) {
                condition = 2;
            } else if (i == R.id.rb_condition_3) {
                condition = 3;
            }
        }
    }

    /**
     * Handles results for the pickers, the description pages and the camera.
     */
    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // 结果属于当前显示的对话框时交给它处理
        if (!currentFragmentTag.equals(TAG)) {
            // When the tag names a fragment that no longer exists, the result falls through to the
            // activity's own handling.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                    currentFragmentTag);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, result, data);
                return;
            }
        }
        // Only RESULT_OK is handled, so cancelled pickers leave every field as it was.
        if (result == Activity.RESULT_OK) {
            switch (requestCode) {
                case SelectPersonActivity.REQUEST_SINGLE:
                    // NO_USER_ID means the choice was cleared and leaves the placeholder. A real
                    // user shows its name and, when area and keys allow, the choice is saved as
                    // the remembered repairer if needUpdateRepairer says so.
                    repairerId = data.getLongExtra("USER_ID",
                            SelectPersonActivity.NO_USER_ID);
                    String nameStr = getResources().getString(R.string.please_select);
                    if (issueModel == 1 && status.intValue() == 20) {
                        leaderRepairerView.setTextColor(getResources().getColor(R.color.high_line_color));
                    }
                    if (!repairerId.equals(SelectPersonActivity.NO_USER_ID)) {
                        User fzr = UserService.getInstance().getUser(repairerId);
                        nameStr = fzr.getReal_name();
                        leaderRepairerView.setTextColor(getResources().getColor(R.color.second_text_color));
                        // The name is read without a null check, so a picked id has to resolve to
                        // a local user.
                        if (area != null && !TextUtils.isEmpty(categoryKey) && !TextUtils.isEmpty(checkItemKey)) {
                            Long typeId = area.getRootBuildingId();

                            if (typeId != null) {
                                if (RepairerAssignService.getInstance().needUpdateRepairer(typeId, checkItemKey,
                                        repairerId)) {
                                    RepairerRecordService.getInstance().saveRepairer(typeId, categoryKey,
                                            checkItemKey, repairerId);
                                }
                            }
                        }
                    }
                    leaderRepairerView.setText(nameStr);
                    break;
                // An empty string from the picker means no followers and shows the placeholder.
                case SelectPersonActivity.REQUEST_MULTIPLE:
                    repairerFollowerIds = data.getExtras().getString(
                            "USER_IDS_STR", "");
                    List<String> userIdList;
                    List<User> userList;
                    String userListStr = getResources().getString(
                            R.string.please_select);
                    if (!repairerFollowerIds.equals("")) {
                        userIdList = IdListUtils.parseIds(repairerFollowerIds);
                        userList = UserService.getInstance().getUsers(userIdList);
                        userListStr = UserService.getInstance().joinUserNames(
                                userList);
                    }
                    repairerFollowersView.setText(userListStr);
                    break;
                // The chosen area goes through changeArea, so the mark, plan area and repairer
                // update as they do for the dialog selector.
                case AreaSelectActivity.REQUEST_AREA:
                    Area newArea = (Area) data.getSerializableExtra("area");
                    changeArea(newArea);
                    break;
                case IssueDescriptionActivity.REQUEST_DESCRIPTION:
                    String comment = data.getStringExtra("ISSUE_DESCRIPTION");
                    if (comment != null) {
                        describeEdit.setText(comment);
                        describeEdit.setSelection(describeEdit.getText().length());
                    }
                    break;
                // The setting id maps to a key, and the key decides which field receives the
                // returned description. The reason also takes the returned category id, with
                // INVALID_ID when absent.
                case CustomDescriptionActivity.REQUEST_CUSTOM_DESCRIPTION:
                    Long settingId = data.getLongExtra(
                            "PROJECT_CUSTOM_SETTING_ID",
                            BuildingConstants.INVALID_ID);
                    BuildingProjCustomSetting setting = CustomSettingService.getInstance().getSetting(settingId);
                    if (setting != null) {
                        int descType = -1;
                        switch (setting.getS_key()) {
                            case "PROJ_ISSUE_REASON_NAME":
                                descType = 0;
                                break;
                            case "PROJ_ISSUE_SUGGEST_NAME":
                                descType = 1;
                                break;
                            case "PROJ_POTENTIAL_RISK_NAME":
                                descType = 2;
                                break;
                            case "PROJ_PREVENTIVE_ACTION_NAME":
                                descType = 3;
                                break;
                            default:
                                break;
                        }
                        // descType stays -1 for unknown keys, so nothing is written.
                        switch (descType) {
                            case 0:
                                issueReason = data.getLongExtra("CUSTOM_DESCRIPTION_CATEGORY_ID",
                                        BuildingConstants.INVALID_ID);
                                issueReasonDetail = data.getStringExtra("ISSUE_DESCRIPTION");
                                setCustomSettingText(settingId,
                                        CustomSettingService.getInstance().getReasonDesc(issueReason,
                                                issueReasonDetail));
                                break;
                            case 1:
                                issueSuggest = data.getStringExtra("ISSUE_DESCRIPTION");
                                setCustomSettingText(settingId, issueSuggest);
                                break;
                            case 2:
                                potentialRisk = data.getStringExtra("ISSUE_DESCRIPTION");
                                setCustomSettingText(settingId, potentialRisk);
                                break;
                            case 3:
                                preventiveActionDetail = data.getStringExtra("ISSUE_DESCRIPTION");
                                setCustomSettingText(settingId, preventiveActionDetail);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // When photoPath is null a fresh path in the same directory is created before the
                // taken photo is added to the grid.
                case PhotoHelper.REQUEST_TAKE_PHOTO:
                    if (result == Activity.RESULT_OK) {
                        String photoDir = PathUtils.getFileDir(this, "gongcheng", 1, 1);
                        if (photoPath == null) {
                            String rootDir = PathUtils.getFileDir(context, "gongcheng", 1, 1);
                            photoPath = PhotoHelper.createPhotoPath(context, rootDir);
                        }
                        PhotoHelper.addTakenPhoto(this, photoPath, photoDir, photoAdapter);
                    }
                    // Hides the hint once the grid holds at least one photo.
                    if (!photoAdapter.getPhotoInfoList().isEmpty() && addPhotoHint != null)
                        addPhotoHint.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Leaves with result 9 directly when nothing changed; otherwise asks first. In create mode
     * hasUnsavedChanges returns true, so the prompt always appears.
     */
    @Override
    public void onBackPressed() {
        if (!hasUnsavedChanges()) {
            finishWithResult(9);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle(R.string.hint);
            builder.setMessage(getString(R.string.building_error_msg_confirm_leave_issue));
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finishWithResult(9);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Every listener sees each event before normal dispatch; their return values are ignored and
     * cannot consume the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListeners != null && !touchListeners.isEmpty()) {
            for (TouchListener listener : touchListeners) {
                listener.handleTouch(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setCurrentFragmentTag(String currentFragmentTag) {
        this.currentFragmentTag = currentFragmentTag;
    }

    /**
     * Listeners are kept in a HashSet, so adding the same instance twice registers it once.
     */
    private void addTouchListener(TouchListener listener) {
        if (touchListeners == null) {
            touchListeners = new HashSet<>();
        }
        touchListeners.add(listener);
    }

    /**
     * In view mode, any photo, description audio or text counts as a change, and so does any field
     * differing from the stored issue. Stored nulls count as equal to field values of 0 or an
     * empty choice. Create mode returns true.
     */
    private boolean hasUnsavedChanges() {
        boolean result;
        if (issueModel == 1) {
            Long repairerId = issue.getRepairer_id();
            String repairerFollowerIds = issue.getRepairer_follower_ids();
            Long planEndTime = issue.getPlan_end_on();
            String categoryKey = issue.getCategory_key();
            String checkItemKey = issue.getCheck_item_key();
            Long areaId = issue.getArea_id();
            Integer condition = issue.getCondition();
            Integer posX = issue.getPos_x();
            Integer posY = issue.getPos_y();
            Long issueReason = issue.getDetail().getIssue_reason();
            String issueReasonDetail = issue.getDetail().getIssue_reason_detail();
            String issueSuggest = issue.getDetail().getIssue_suggest();
            String potentialRisk = issue.getDetail().getPotential_risk();
            String preventiveActionDetail = issue.getDetail().getPreventive_action_detail();

            if (!photoAdapter.getPhotoInfoList().isEmpty()) {
                return true;
            }
            if (!CollectionUtils.isEmpty(descAudioLayout.getAudioInfoList())) {
                return true;
            }
            if (!TextUtils.isEmpty(describeEdit.getText().toString())) {
                return true;
            }
            // For example, a stored null repairer with a field of 0L is unchanged, while a field
            // of 5 is a change.
            if ((repairerId != null && !repairerId.equals(this.repairerId))
                    || (repairerId == null && !this.repairerId.equals(0L))) {
                return true;
            }
            if (!IdListUtils.isSameIds(this.repairerFollowerIds,
                    repairerFollowerIds)) {
                return true;
            }
            if ((planEndTime != null && !planEndTime.equals(this.planEndTime))
                    || (planEndTime == null && !this.planEndTime.equals(0L))) {
                return true;
            }
            if (!StatusFlagUtils.isEqual(this.categoryKey, categoryKey)) {
                return true;
            }
            if (!StatusFlagUtils.isEqual(this.checkItemKey, checkItemKey)) {
                return true;
            }
            if ((areaId != null && area != null && !areaId.equals(area.getId()))
                    || (areaId == null && area != null)) {
                return true;
            }
            if ((condition != null && !condition.equals(this.condition))
                    || (condition == null && !this.condition.equals(0))) {
                return true;
            }
            if ((posX != null && !posX.equals(this.posX))
                    || (posX == null && !this.posX.equals(0))) {
                return true;
            }
            if ((posY != null && !posY.equals(this.posY))
                    || (posY == null && !this.posY.equals(0))) {
                return true;
            }
            // A custom-setting value counts as changed when it differs from the stored one, also
            // when it fills in one that was stored as null.
            if (!StatusFlagUtils.isEqual(this.issueReason, issueReason)) {
                return true;
            }
            if (!StatusFlagUtils.isEqual(this.issueReasonDetail, issueReasonDetail)) {
                return true;
            }
            if (!StatusFlagUtils.isEqual(this.issueSuggest, issueSuggest)) {
                return true;
            }
            if (!StatusFlagUtils.isEqual(this.potentialRisk, potentialRisk)) {
                return true;
            }
            if (!StatusFlagUtils.isEqual(this.preventiveActionDetail, preventiveActionDetail)) {
                return true;
            }
            result = false;
        } else {
            result = true;
        }
        return result;
    }


    /**
     * Validates, collects memo audio changes, then saves when something changed or leaves with
     * result 9 when nothing did.
     */
    private void saveIssue() {
        boolean hasContent = true;
        boolean hasPhoto = !photoAdapter.getPhotoInfoList().isEmpty();
        boolean hasDesc = describeEdit.getText().toString().trim().length() > 0;
        boolean hasAudio = !CollectionUtils.isEmpty(descAudioLayout.getAudioInfoList());
        // Only create mode needs a photo, some description text or a description audio.
        if (issueModel == 0) {
            if (!hasPhoto && !hasDesc && !hasAudio) {
                hasContent = false;
            }
        }

        // Both modes need a category or check item and an area; each missing one is highlighted
        // before the toast.
        if (TextUtils.isEmpty(checkItemKey) && TextUtils.isEmpty(categoryKey)) {
            checkItemResultView.setTextColor(getResources().getColor(R.color.high_line_color));
            hasContent = false;
        }
        if (area == null) {
            areaResultView.setTextColor(getResources().getColor(R.color.high_line_color));
            hasContent = false;
        }

        if (!hasContent) {
            ToastUtils.show(this, getString(R.string.building_please_input_need_content));
            return;
        }
        // Must run before the comparison below, which reads addMemoAudios.
        collectMemoAudios();

        // Status 10 entries carry no repair or custom data, so those fields are cleared before
        // comparing and saving.
        if (status.intValue() == 10) {
            resetIssueFields();
        }
        // When only memo audios changed, the save is flagged as memo-only through
        // onlyModifyMemoAudio.
        boolean hasIssueChanges = hasUnsavedChanges();
        boolean hasMemoAudioChanges = !addMemoAudios.isEmpty() || !deleteMemoAudios.isEmpty();
        onlyModifyMemoAudio = !hasIssueChanges && hasMemoAudioChanges;
        if (!hasIssueChanges && !hasMemoAudioChanges) {
            Logger.info("问题没有修改,不需要保存");
            finishWithResult(9);
        } else {
            saveIssueData();
            onSaveSuccess();
        }
    }

    /**
     * Fills addMemoAudios with each clip in memoAudioLayout that is not in memoAudioInfos, using
     * AudioInfo equality, after clearing the earlier results.
     */
    private void collectMemoAudios() {
        addMemoAudios.clear();
        deleteMemoAudios.clear();

        List<AudioInfo> allAudios = memoAudioLayout.getAudioInfoList();
        if (!CollectionUtils.isEmpty(allAudios)) {
            for (AudioInfo audio : allAudios) {
                if (!memoAudioInfos.contains(audio)) {
                    addMemoAudios.add(audio);
                }
            }
        }
    }

    /**
     * Builds the save objects from the current fields and hands them with the related issues to
     * the presenter. Also called by finishRepair and describeRepair before their own follow-up
     * save.
     */
    public void saveIssueData() {
        // The presenter recomputes the status from the current one and the repairer before it is
        // stored on the save info.
        status = presenter.computeStatus(status, repairerId);
        SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
        saveIssueInfo.setUuid(issue != null ? issue.getUuid() : null);
        saveIssueInfo.setTask(task);
        saveIssueInfo.setCategoryKey(categoryKey);
        saveIssueInfo.setCheckItemKey(checkItemKey);
        saveIssueInfo.setRepairerId(repairerId);
        saveIssueInfo.setRepairerFollowerIds(repairerFollowerIds);
        saveIssueInfo.setRepairTime(planEndTime);
        saveIssueInfo.setStatus(status);
        if (area != null) {
            saveIssueInfo.setAreaId(area.getId());
        }
        saveIssueInfo.setType(issueType);
        saveIssueInfo.setCondition(condition);
        saveIssueInfo.setPos_x(posX);
        saveIssueInfo.setPos_y(posY);
        saveIssueInfo.setIssue_reason(issueReason);
        saveIssueInfo.setIssue_reason_detail(issueReasonDetail);
        saveIssueInfo.setIssue_suggest(issueSuggest);
        saveIssueInfo.setPotential_risk(potentialRisk);
        saveIssueInfo.setPreventive_action_detail(preventiveActionDetail);
        saveIssueInfo.setOnlyModifyMemoAudio(onlyModifyMemoAudio);

        SaveDescInfo saveDescInfo = new SaveDescInfo();
        saveDescInfo.setDesc(describeEdit.getText().toString()
                .trim());
        saveDescInfo.setPhotoInfoList(photoAdapter.getPhotoInfoList());
        saveDescInfo.setAudioInfoList(descAudioLayout.getAudioInfoList());
        /* 保存备注语音 */
        saveDescInfo.setAddMemoAudioInfoList(addMemoAudios);
        saveDescInfo.setDeleteMemoAudioInfoList(deleteMemoAudios);
        // The trimmed description is recorded as a common description for the check item whenever
        // one is set.
        if (!TextUtils.isEmpty(checkItemKey)) {
            CommonDescService.getInstance().addCommonDesc(checkItemKey, saveDescInfo.getDesc());
        }
        presenter.saveIssue(saveIssueInfo, saveDescInfo, relatedIssues);
    }

    /**
     * Result 10 after saving an existing issue, 11 after creating one.
     */
    private void onSaveSuccess() {
        ToastUtils.show(this, getString(R.string.save_success));
        if (issueModel == 1) {
            finishWithResult(10);
        } else {
            finishWithResult(11);
        }
    }


    /**
     * Result codes used on this screen: 9 leave without saving, 10 saved or acted on an existing
     * issue, 11 created, 12 deleted. The shared uuid is cleared, players stop and both record
     * dialogs are released before finishing.
     */
    private void finishWithResult(int resultCode) {
        TaskInfo.getInstance().setIssueUuid((String) null);
        setResult(resultCode);
        this.stopAudioPlayers();
        if (descAudioDialog != null) {
            descAudioDialog.release();
        }
        if (memoAudioDialog != null) {
            memoAudioDialog.release();
        }
        finish();
    }

    /**
     * Return value is ignored by dispatchTouchEvent.
     */
    public interface TouchListener {
        boolean handleTouch(MotionEvent event);
    }


    /**
     * 启动新建问题页面
     */
    public static void startForTask(@NonNull Activity activity, @NonNull Long taskId, @Nullable Long planAreaId, @NonNull Integer requestCode) {
        // Opens create mode for a task, optionally with a plan area, and expects a result.
        startIntent(activity, taskId, planAreaId, null, null, null, null, requestCode);
    }

    /**
     * 启动新建问题页面，并带入检查项
     */
    public static void startForCheckItem(@NonNull Activity activity, @NonNull Long taskId, @Nullable Long planAreaId, @NonNull String checkItemKey, @Nullable Integer requestCode) {
        // Like startForTask, but the check item also fixes the category in onCreate.
        startIntent(activity, taskId, planAreaId, null, checkItemKey, null, null, requestCode);
    }

    /**
     * 启动新建问题页面，并带入位置和标记点
     */
    public static void startForPosition(@NonNull Activity activity, @NonNull Long taskId, @NonNull Long planAreaId, @NonNull Long areaId, @Nullable Integer posX, @Nullable Integer posY) {
        // Passes no request code, so the new screen is started without waiting for a result.
        startIntent(activity, taskId, planAreaId, areaId, null, posX, posY, null);
    }

    /**
     * Only non-null extras are put, so onCreate falls back to INVALID_ID or INVALID_POS for absent
     * ones; an empty check-item key is left out too.
     */
    private static void startIntent(@NonNull Activity activity, @NonNull Long taskId, @Nullable Long planAreaId, @Nullable Long areaId, @Nullable String checkItemKey, @Nullable Integer posX, @Nullable Integer posY, @Nullable Integer requestCode) {
        Intent intent = new Intent(activity, HouseQMIssueActivity.class);
        intent.putExtra("TASK_ID", taskId);
        intent.putExtra("ISSUE_MODEL", 0);
        if (planAreaId != null) {
            intent.putExtra("PLAN_AREA_ID", planAreaId);
        }
        if (areaId != null) {
            intent.putExtra("AREA_ID", areaId);
        }
        if (!TextUtils.isEmpty(checkItemKey)) {
            intent.putExtra("CHECK_ITEM_KEY", checkItemKey);
        }
        if (posX != null) {
            intent.putExtra("ISSUE_POS_X", posX);
        }
        if (posY != null) {
            intent.putExtra("ISSUE_POS_Y", posY);
        }
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 启动查看问题页面
     */
    public static void startForIssue(@NonNull Activity activity, @NonNull String issueUuid, @Nullable Integer requestCode) {
        // Opens view mode for a stored issue; the uuid must resolve, since onCreate reads the
        // issue's task straight away.
        Intent intent = new Intent(activity, HouseQMIssueActivity.class);
        intent.putExtra("ISSUE_UUID", issueUuid);
        intent.putExtra("ISSUE_MODEL", 1);
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
