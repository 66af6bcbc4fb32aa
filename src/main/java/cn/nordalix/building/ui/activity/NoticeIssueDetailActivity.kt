/*
 * Shows one notice issue loaded by the presenter and lets the user change its leader repairer,
 * followers, repair deadline, description text, photos and audio, and memo audio clips, then saves
 * those edits as issue logs. onCreate builds the views and asks the presenter for the detail. The
 * presenter answers through showIssueDetail, which fills the screen and calls bindIssueOperations.
 * That method stores the detail, repairer, followers and deadline in working fields, and chooses
 * the action button and field locks by status. Pickers and onActivityResult change those fields;
 * hasUnsavedChanges compares them with the loaded issue, and buildSaveLogs turns them into logs
 * for the save menu item, the finish-repair dialog and the audit dialog. Every exit path goes
 * through finishWithResult, which stops playback and releases both recorders.
 */
package cn.nordalix.building.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AlertDialog
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import cn.nordalix.bizbase.BizConstant
import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.bizbase.util.PathUtils
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog
import cn.nordalix.bizcore.db.dataobject.common.Area
import cn.nordalix.bizcore.db.util.DatabaseUtils
import cn.nordalix.bizcore.db.util.IdListUtils
import cn.nordalix.bizcrash.exception.BizException
import cn.nordalix.bizcrash.exception.BizExceptionFactory
import cn.nordalix.building.R
import cn.nordalix.building.biz.helper.IssueSaveHelper
import cn.nordalix.building.biz.service.IssuePermission
import cn.nordalix.building.biz.presenter.notice.NoticeIssueContract
import cn.nordalix.building.biz.presenter.notice.NoticeIssuePresenter
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.domain.biz.SaveIssueInfo
import cn.nordalix.building.domain.notice.NoticeIssue
import cn.nordalix.building.domain.notice.NoticeIssueDetail
import cn.nordalix.building.domain.notice.Repairer
import cn.nordalix.building.domain.notice.RepairerFollower
import cn.nordalix.building.ui.adapter.IssueLogAdapter
import cn.nordalix.building.ui.fragment.AudioRecordDialogFragment
import cn.nordalix.building.ui.fragment.AuditIssueDialogFragment
import cn.nordalix.building.ui.fragment.dialog.PlanLayerDialogFragment
import cn.nordalix.building.util.IssueStatusHelper
import cn.nordalix.util.common.ClickUtils
import cn.nordalix.util.common.CollectionUtils
import cn.nordalix.util.common.DateUtils
import cn.nordalix.util.common.PermissionUtils
import cn.nordalix.util.common.ToastUtils
import cn.nordalix.util.listener.DialogActionListener
import cn.nordalix.util.log.Logger
import com.nordalix.audiorecordsdk.util.ViewUtils
import cn.nordalix.widget.PhotoHelper
import cn.nordalix.widget.activity.BaseActivity
import cn.nordalix.widget.fragment.AddDescAndPhotoDialogFragment
import cn.nordalix.widget.fragment.SelectDateDialogFragment
import cn.nordalix.widget.gridview.NoScrollGridView
import cn.nordalix.widget.photo.PhotoGridAdapter
import cn.nordalix.widget.photo.PhotoGridConfig
import cn.nordalix.widget.dialog.LoadingDialogManager
import cn.nordalix.widget.recyclerview.NoScrollLinearLayoutManager

import cn.nordalix.building.domain.biz.AudioInfo
import cn.nordalix.building.widget.MyMp3LinearLayout
import cn.nordalix.house.biz.helper.NoticeIssueRoleHelper

import kotlinx.android.synthetic.main.building_activity_view_issue.*

import java.util.ArrayList
import java.util.HashSet

/**
 * Implements the presenter's view contract: the presenter drives loading, detail display, deadline
 * text, save success, save failure and error callbacks through the overrides below.
 */
class NoticeIssueDetailActivity : BaseActivity(), NoticeIssueContract.NoticeIssueView {

    /**
     * A missing extra falls back to BizConstant.LONG_INVALID_NUMBER.
     */
    private val projectId: Long by lazy {
        intent.getLongExtra("PROJECT_ID", BizConstant.LONG_INVALID_NUMBER)
    }
    /**
     * Read lazily from the launching intent on first use; taskId also decides, through the
     * presenter, whether the finish-repair dialog requires a photo, and all three ids are reused
     * when an error dialog asks to reload.
     */
    private val taskId: Long by lazy {
        intent.getLongExtra("TASK_ID", BizConstant.LONG_INVALID_NUMBER)
    }
    private val issueId: Long by lazy {
        intent.getLongExtra("ISSUE_ID", BizConstant.LONG_INVALID_NUMBER)
    }
    /**
     * The logged-in user's id, checked against the repairer, follower, audit and edit rules in
     * bindIssueOperations and grayOutRepairFields.
     */
    private val mUserId: Long by lazy {
        LoginInfo.getInstance().userId
    }

    /**
     * Assigned in onCreate before initViews and before any load, so every callback and handler
     * below can use it.
     */
    lateinit var presenter: NoticeIssueContract.Presenter

    /**
     * Null until the presenter delivers the detail; most handlers dereference it with !! and so
     * assume showIssueDetail has already run.
     */
    private var issueDetail: NoticeIssueDetail? = null
    /**
     * Working copy of the leader repairer, replaced by the picker result; hasUnsavedChanges
     * compares its user_id with the loaded issue's repairer.
     */
    private var repairer: Repairer? = null
    /**
     * Deadline in milliseconds, where 0 means none: it stays 0 when the loaded plan_end_on is
     * null, and the date picker writes 0 when the user clears the date.
     */
    private var repairTime: Long = 0
    /**
     * Written only by saveIssue and copied into SaveIssueInfo by buildSaveLogs; it is true when
     * memo clips are the only change.
     */
    private var onlyModifyMemoAudio = false
    private var photoGridView: NoScrollGridView? = null
    private var photoAdapter: PhotoGridAdapter? = null
    /**
     * Target file for the camera capture; it is kept in a field because the captured photo only
     * arrives later in onActivityResult.
     */
    private var photoPath: String? = null
    /**
     * Recorder for description clips, shown under tag "AudioRecord" and saving into the directory
     * built from arguments 2 and 0.
     */
    private var recordDialogFragment: AudioRecordDialogFragment? = null
    /**
     * Recorder for memo clips, shown under tag "AudioRecord1" and saving into the directory built
     * from arguments 2 and 1.
     */
    private var memoRecordDialogFragment: AudioRecordDialogFragment? = null
    /**
     * Each interceptor sees every touch event through dispatchTouchEvent; being a HashSet, it
     * fixes no order among interceptors.
     */
    private val touchInterceptors = HashSet<TouchInterceptor>()
    /**
     * Starts at 20 before the detail loads. bindIssueOperations replaces it with the loaded
     * status, and buildSaveLogs overwrites it with the presenter's computed status, so it can
     * change during a save.
     */
    private var issueStatus: Int = 20
    /**
     * Working copy of the follower list; selection results replace it, and its ids are compared
     * with the loaded issue's followers.
     */
    private var repairerFollowers: List<RepairerFollower> = emptyList()
    /**
     * Memo clips as loaded; collectAddedMemoAudios treats any current clip not found here as
     * added.
     */
    private val originalMemoAudios = ArrayList<AudioInfo>()
    /**
     * addedMemoAudios and deletedMemoAudios are both cleared at the start of
     * collectAddedMemoAudios and are handed to SaveDescInfo in buildSaveLogs.
     */
    private val addedMemoAudios = ArrayList<AudioInfo>()
    private val deletedMemoAudios = ArrayList<AudioInfo>()

    override fun isFeatureEnabled(): Boolean {
        return false
    }

    /**
     * The layout must be set before initViews, because the synthetic view properties and
     * findViewById both read it; the presenter must exist before the load request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.building_activity_view_issue)
        presenter = NoticeIssuePresenter(this)
        initViews()
        // The presenter answers through showLoading, showIssueDetail or showError.
        presenter.loadIssueDetail(projectId, taskId, issueId)
    }

    /**
     * Hides the detail container until showIssueDetail reveals it; the delete button and the
     * standard-info icon are always hidden on this screen.
     */
    private fun initViews() {
        containerLayout.visibility = View.GONE
        btn_delete_issue.visibility = View.GONE
        iv_show_standard_info.visibility = View.GONE

        // These three rows open the pickers; disableRepairFields later turns off their
        // clickability for some statuses and permissions.
        findViewById<View>(R.id.layout_leader_repairer).setOnClickListener {
            selectLeader()
        }
        findViewById<View>(R.id.layout_repairer_followers).setOnClickListener {
            selectFollowers()
        }
        findViewById<View>(R.id.layout_repair_time).setOnClickListener {
            showRepairTimePicker()
        }
        // The grid starts empty and editable; new photos enter only through the camera, and loaded
        // issue photos are not placed here.
        val options = PhotoGridConfig()
        options.setEditable(true)
        photoAdapter = PhotoGridAdapter(this, emptyList(), options)
        photoAdapter!!.setOnPhotoClickListener(object : PhotoGridAdapter.OnPhotoClickListener {
            override fun onPhotoClick(basePhotoAdapter: PhotoGridAdapter, position: Int) {
                // Tapping a photo previews all of the adapter's photo paths, starting at the
                // tapped position.
                PhotoHelper.previewPhotos(this@NoticeIssueDetailActivity, false, position, basePhotoAdapter.getPhotoPaths())
            }
        })

        photoAdapter!!.setOnPhotoEditListener(object : PhotoGridAdapter.OnPhotoEditListener {
            override fun onAddPhoto(basePhotoAdapter: PhotoGridAdapter) {
                // These are the same path arguments used for the finish-repair dialog's PATH and
                // for the tag in the result handler for REQUEST_TAKE_PHOTO.
                val filePath = PathUtils.getFileDir(context, "gongcheng", 1, 1)
                photoPath = PhotoHelper.createPhotoPath(context, filePath)
                PhotoHelper.takePhoto(context as Activity, photoPath, LoginInfo.getInstance().userName, false)
            }

            // Deleting a photo needs no bookkeeping here, because hasUnsavedChanges and
            // buildSaveLogs read the adapter's photo list directly.
            override fun onPhotoDeleted(basePhotoAdapter: PhotoGridAdapter, position: Int) {}
        })
        photoGridView = findViewById<NoScrollGridView>(R.id.gv_issue_photo)
        photoGridView!!.setAdapter(photoAdapter)

        // A touch outside the photo item that is currently active resets that item
        addTouchInterceptor(object : TouchInterceptor {
            // Always returns false, and dispatchTouchEvent ignores the return value anyway, so the
            // touch still reaches the views underneath.
            override fun interceptTouch(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    if (null != photoAdapter!!.getActiveView()) {
                        if (!ViewUtils.isTouchInView(photoAdapter!!.getActiveView(), ev)) {
                            photoAdapter!!.hideActiveView()
                        }
                    }
                }
                return false
            }
        })

        // The scroll view takes focus ahead of its children and requests focus on every touch.
        // Tapping blank space therefore moves focus off input fields, while the listener's false
        // return lets scrolling go on.
        sv_issue_root.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        sv_issue_root.isFocusable = true
        sv_issue_root.isFocusableInTouchMode = true
        sv_issue_root.setOnTouchListener { view, event ->
            view.requestFocusFromTouch()
            false
        }

        recordDialogFragment = AudioRecordDialogFragment.newInstance()
        recordDialogFragment!!.setSaveDir(PathUtils.getFileDir(context, "gongcheng", 2, 0))
        recordDialogFragment!!.setOnRecordListener(object : AudioRecordDialogFragment.OnRecordListener {
            override fun onRecordFinished(audioInfo: AudioInfo) {
                // Each finished description recording is inserted at
                // MyMp3LinearLayout.defaultPosition.
                linl_desc_mp3s.addAudioInfo(MyMp3LinearLayout.defaultPosition, audioInfo)
            }
        })

        // Three gates run before recording: the audio permission, a cap of five clips (with five
        // present, a sixth tap only shows a toast), and removal of a stale fragment under the same
        // tag so the single reused instance can be shown again.
        tv_desc_add_audio.setOnClickListener {
            if (!PermissionUtils.hasRecordAudioPermission(this@NoticeIssueDetailActivity)) {
                ToastUtils.show(context, R.string.no_audio_record_permission)
                return@setOnClickListener
            }
            if (linl_desc_mp3s.size >= 5) {
                ToastUtils.show(context, getString(R.string.building_memo_tip))
                return@setOnClickListener
            }
            if (fragmentManager.findFragmentByTag("AudioRecord") != null) {
                fragmentManager.beginTransaction()
                        .remove(recordDialogFragment!!).commit()
            }
            recordDialogFragment!!.show(fragmentManager, "AudioRecord")
            // Any playing clip on the screen is stopped whenever recording opens.
            releaseAudioPlayers()
        }

        // Starting playback in the description list calls releaseAudioPlayers, which covers every
        // list on the screen.
        linl_desc_mp3s.setListener(object : MyMp3LinearLayout.PlayListener {
            override fun onPlayStart() {
                releaseAudioPlayers()
            }
        })

        memoRecordDialogFragment = AudioRecordDialogFragment.newInstance()
        memoRecordDialogFragment!!.setSaveDir(PathUtils.getFileDir(context, "gongcheng", 2, 1))
        memoRecordDialogFragment!!.setOnRecordListener(object : AudioRecordDialogFragment.OnRecordListener {
            override fun onRecordFinished(audioInfo: AudioInfo) {
                linl_memo_mp3s.addAudioInfo(MyMp3LinearLayout.defaultPosition, audioInfo)
            }
        })

        // Same gates as the description button, but against the memo list and the "AudioRecord1"
        // tag.
        tv_memo_add_audio.setOnClickListener {
            if (!PermissionUtils.hasRecordAudioPermission(this@NoticeIssueDetailActivity)) {
                ToastUtils.show(context, R.string.no_audio_record_permission)
                return@setOnClickListener
            }
            if (linl_memo_mp3s.size >= 5) {
                ToastUtils.show(context, getString(R.string.building_memo_tip))
                return@setOnClickListener
            }
            if (fragmentManager.findFragmentByTag("AudioRecord1") != null) {
                fragmentManager.beginTransaction()
                        .remove(memoRecordDialogFragment!!).commit()
            }
            memoRecordDialogFragment!!.show(fragmentManager, "AudioRecord1")
            releaseAudioPlayers()
        }

        linl_memo_mp3s.setListener(object : MyMp3LinearLayout.PlayListener {
            override fun onPlayStart() {
                releaseAudioPlayers()
            }
        })
    }

    /**
     * Stops both top-level clip lists, then walks rv_desc's current child views and stops each
     * row's own clip list when that list is visible; rows without one are skipped.
     */
    private fun releaseAudioPlayers() {
        linl_desc_mp3s.stopAllAudio()
        linl_memo_mp3s.stopAllAudio()
        val childCount = rv_desc.childCount
        for (i in 0 until childCount) {
            val rowMp3s = rv_desc.getChildAt(i).findViewById<MyMp3LinearLayout>(R.id.linl_desc_mp3s)
            if (rowMp3s != null && rowMp3s.visibility == View.VISIBLE) {
                rowMp3s.stopAllAudio()
            }
        }
    }

    /**
     * showLoading and showSavingDialog both show the same shared loading dialog, and
     * dismissProgress closes it.
     */
    override fun showLoading() {
        LoadingDialogManager.getInstance().show(this)
    }

    override fun showSavingDialog() {
        LoadingDialogManager.getInstance().show(this)
    }

    override fun dismissProgress() {
        LoadingDialogManager.getInstance().dismiss()
    }

    /**
     * The area path name serves as both the toolbar title and the area row text.
     */
    override fun showIssueDetail(noticeIssueDetail: NoticeIssueDetail) {
        containerLayout.visibility = View.VISIBLE
        setToolbarTitle(IssueStatusHelper.getAreaPathName(noticeIssueDetail.issue))
        tv_check_item_result.text = IssueStatusHelper.getCheckItemName(noticeIssueDetail.issue)
        tv_issue_state.setIssueState(noticeIssueDetail.issue.status)
        tv_area_result.text = IssueStatusHelper.getAreaPathName(noticeIssueDetail.issue)
        // When the helper returns null, rv_desc gets no adapter or layout manager and stays empty.
        val descLogList = IssueStatusHelper.getDescLogList(noticeIssueDetail)
        if (null != descLogList) {
            val descAdapter = IssueLogAdapter(this, descLogList)
            val manager = NoScrollLinearLayoutManager(this)
            manager.setScrollEnabled(false)
            rv_desc.layoutManager = manager
            rv_desc.adapter = descAdapter
        }
        // Status 10 skips the whole repair section and hides its card; for every other status the
        // repairer, follower and deadline rows are filled from the loaded issue.
        if (noticeIssueDetail.issue.status != 10) {
            tv_leader_repairer_result.text = noticeIssueDetail.issue.repairer?.user_name
            // Follower names are joined with ";", for example two followers give "A;B"; an empty
            // join shows the no_select text instead.
            val leaderRepairerFollowerNames = CollectionUtils.join(";",
                    noticeIssueDetail.issue.repairer_followers.map { it.user_name })
            tv_repairer_followers_result.text = if (leaderRepairerFollowerNames == "")
                getString(R.string.no_select)
            else
                leaderRepairerFollowerNames
            // Under status 20 the deadline text is drawn in the highlight color, whatever value it
            // shows.
            if (noticeIssueDetail.issue.status == 20) {
                tv_repair_time_result.setTextColor(resources.getColor(R.color.high_line_color))
            }
            // A null or 0 plan_end_on shows no_select; any other value is formatted by
            // IssuePermission according to the issue status.
            if (noticeIssueDetail.issue.plan_end_on != null) {
                if (noticeIssueDetail.issue.plan_end_on == 0L) {
                    tv_repair_time_result.text = getString(R.string.no_select)
                } else {
                    val repairLimit = IssuePermission.getInstance().getDeadlineText(noticeIssueDetail.issue.status,
                            noticeIssueDetail.issue.plan_end_on ?: 0L)
                    tv_repair_time_result.text = repairLimit
                }
            } else {
                tv_repair_time_result.text = getString(R.string.no_select)
            }
        } else {
            findViewById<View>(R.id.cv_view_issue_corrective).visibility = View.GONE
        }

        // The issue counts as marked only when both coordinates are positive: (12, 0) shows the
        // no-mark text.
        if (noticeIssueDetail.issue.pos_x > 0 && noticeIssueDetail.issue.pos_y > 0) {
            tv_tile_result.setText(R.string.building_had_mark)
        } else {
            tv_tile_result.setText(R.string.building_no_mark)
        }
        // The plan row becomes clickable only when a drawing URL exists; showPlanLayer separately
        // requires drawing_md5.
        if (!TextUtils.isEmpty(noticeIssueDetail.issue.drawing_url)) {
            layout_select_tile.setOnClickListener { showPlanLayer(noticeIssueDetail.issue) }
        }

        // Memo clips come from the presenter; they are shown and also remembered as the originals
        // that later saves are diffed against.
        val logAudioList = presenter.getMemoAudioList(noticeIssueDetail.issue)
        linl_memo_mp3s.setAudioInfoList(logAudioList)
        originalMemoAudios.addAll(logAudioList)
        bindIssueOperations(noticeIssueDetail)
    }

    /**
     * Copies the loaded values into the working fields that pickers edit and saves read. It then
     * sets up the action button, initial focus and per-status locking.
     */
    private fun bindIssueOperations(noticeIssueDetail: NoticeIssueDetail) {
        issueDetail = noticeIssueDetail
        issueStatus = noticeIssueDetail.issue.status
        repairer = noticeIssueDetail.issue.repairer
        repairerFollowers = noticeIssueDetail.issue.repairer_followers
        val planEndOn = noticeIssueDetail.issue.plan_end_on
        if (planEndOn != null) {
            // With a null plan_end_on, repairTime keeps its current value, which is 0 on first
            // load.
            repairTime = planEndOn
        }
        // Makes onPrepareOptionsMenu run again with the loaded status, so the done item is hidden
        // for 60 and 70.
        invalidateOptionsMenu()
        // The single action button appears only for status 30 when the user is the repairer or a
        // follower (finish repair), or for status 50 when the user may audit; otherwise tv_oper is
        // left as the layout set it.
        if (issueStatus == 30) {
            if (IssueStatusHelper.isRepairer(noticeIssueDetail, mUserId)
                    || IssueStatusHelper.isRepairerFollower(noticeIssueDetail.issue, mUserId)) {
                tv_oper.text = getString(R.string.building_finish_repair)
                tv_oper.visibility = View.VISIBLE
                tv_oper.setOnClickListener { showFinishRepairDialog() }
            }
        } else if (issueStatus == 50) {
            if (IssueStatusHelper.canAudit(noticeIssueDetail, mUserId)) {
                tv_oper.text = getString(R.string.building_audit_issue)
                tv_oper.visibility = View.VISIBLE
                tv_oper.setOnClickListener { showAuditDialog(false) }
            }
        }
        // Moves initial focus onto the corrective card.
        cv_view_issue_corrective.isFocusable = true
        cv_view_issue_corrective.isFocusableInTouchMode = true
        cv_view_issue_corrective.requestFocus()
        tv_issue_state.setIssueState(issueStatus)
        // Per-status locking: 60 and 70 hide description input and lock the repair rows; 10 hides
        // the state row and the repair card; 20 highlights a missing repairer or deadline, then
        // locks the rows if the user cannot edit; 50 locks; 30 locks only without edit rights; any
        // other value shows its raw number after a fixed prefix.
        when (issueStatus) {
            60, 70 -> {
                layout_add_desc.visibility = View.GONE
                tv_desc_add_audio.visibility = View.GONE
                disableRepairFields()
            }
            10 -> {
                layout_issue_state.visibility = View.GONE
                disableRepairFields()
                cv_view_issue_corrective.visibility = View.GONE
            }
            20 -> {
                if (!IssueStatusHelper.hasRepairer(noticeIssueDetail.issue)) {
                    tv_leader_repairer_result.setTextColor(resources.getColor(R.color.high_line_color))
                }
                if (!IssueStatusHelper.hasRepairTime(noticeIssueDetail.issue)) {
                    tv_repair_time_result.setTextColor(resources.getColor(R.color.high_line_color))
                }
                grayOutRepairFields()
            }
            50 -> disableRepairFields()
            30 -> grayOutRepairFields()
            else -> tv_issue_state.text = "未处理状态：" + issueStatus
        }
    }

    /**
     * The fast double-click guard keeps a second tap from opening the picker twice.
     */
    private fun selectLeader() {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        // This assumes the detail and its role list are set. An issue waiting for a leader has no
        // repairer yet: the empty id string preselects nobody.
        NoticeIssueRoleHelper.selectRepairer(this,
                issueDetail!!.roleList!!, repairer?.user_id?.toString() ?: "")
    }

    private fun selectFollowers() {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        // Current follower ids are passed comma-joined as the preselection, for example ids 7 and
        // 9 become "7,9".
        NoticeIssueRoleHelper.selectCommonRepairer(this,
                issueDetail!!.roleList!!, TextUtils.join(",", repairerFollowers.map { it.user_id }))
    }

    private fun showRepairTimePicker() {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        // When the issue limits deadline changes and the loaded issue already has a deadline above
        // 0, the picker is refused. The check reads the loaded plan_end_on, not the working
        // repairTime.
        if (issueDetail!!.limit_change_fix_deadline
                && issueDetail!!.issue.plan_end_on != null
                && issueDetail!!.issue.plan_end_on!! > 0L) {
            ToastUtils.show(this, R.string.building_no_change_prefix_time)
            return
        }
        // The picker opens on repairTime. A result of 0 clears the deadline and shows
        // please_select, red under status 20. Any other value is moved to the end of its day, for
        // example a midday pick becomes the end of that day, before going to the presenter. In
        // that branch the listener sets only the color.
        val fragment = SelectDateDialogFragment(repairTime, object : SelectDateDialogFragment.DateSelectListener {
            override fun onDateSelected(newTime: Long) {
                if (newTime == 0L) {
                    repairTime = newTime
                    tv_repair_time_result.text = resources.getString(R.string.please_select)
                    tv_repair_time_result.setTextColor(resources.getColor(R.color.second_text_color))
                    if (issueStatus == 20) {
                        tv_repair_time_result.setTextColor(resources.getColor(R.color.high_line_color))
                    }
                } else {
                    repairTime = DateUtils.getEndOfDay(newTime)
                    tv_repair_time_result.setTextColor(resources.getColor(R.color.second_text_color))
                    presenter.updateRepairTime(issueStatus, repairTime)
                }
            }
        })
        val ft = supportFragmentManager.beginTransaction()
        fragment.show(ft, SelectDateDialogFragment.TAG)
    }

    /**
     * Builds the finish-repair dialog's arguments from a bundle: title, hint, photo directory,
     * user name, and whether this task requires a photo.
     */
    private fun showFinishRepairDialog() {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        val title = getString(R.string.building_finish_repair)
        val hint = getString(R.string.building_already_finish_repair)
        val path = PathUtils.getFileDir(context, "gongcheng", 1, 1)
        val name = LoginInfo.getInstance().userName
        val bundle = Bundle()
        bundle.putString("TITLE", title)
        bundle.putString("DESC", hint)
        bundle.putString("PATH", path)
        bundle.putString("NAME", name)
        bundle.putBoolean("IS_PHOTO_REQUIRED", presenter.isPhotoRequired(taskId))
        val fragment = AddDescAndPhotoDialogFragment(
                bundle,
                object : AddDescAndPhotoDialogFragment.OnAddDescListener {
                    override fun onCancel() {}

                    // One saveIssue call carries both the user's pending edits and the status
                    // change. buildSaveLogs runs first, which also recomputes issueStatus; after
                    // it come logs that set status 50 with the dialog's text and photos.
                    override fun onConfirm(desc: String, photoInfoList: List<PhotoInfo>) {
                        collectAddedMemoAudios()
                        val logs = ArrayList<BuildingIssueLog>()
                        logs.addAll(buildSaveLogs())

                        val issueInfo = SaveIssueInfo()
                        issueInfo.setUuid(issueDetail!!.issue.uuid)
                        issueInfo.setStatus(50)

                        val descInfo = SaveDescInfo()
                        descInfo.setPhotoInfoList(photoInfoList)
                        descInfo.setDesc(desc)

                        logs.addAll(IssueSaveHelper.buildIssueLogs(issueDetail!!.issue, issueInfo, descInfo))
                        presenter.saveIssue(issueDetail!!.issue, logs)
                    }
                }
        )
        fragment.show(supportFragmentManager.beginTransaction(), AddDescAndPhotoDialogFragment.TAG)
    }

    private fun showAuditDialog(fromList: Boolean) {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        // The audit dialog receives the issue id as a string; this screen always passes fromList
        // as false.
        val fragment = AuditIssueDialogFragment(issueDetail!!.issue.id.toString(), fromList,
                object : AuditIssueDialogFragment.OnAuditListener {
                    override fun onCancel() {}

                    override fun onAudit(confirmed: Boolean, auditDesc: String?, auditPhotoList: MutableList<PhotoInfo>?) {

                        val descInfo = SaveDescInfo()
                        val onlyLeaveAuditInfoDesc = SaveIssueInfo()
                        onlyLeaveAuditInfoDesc.setUuid(issueDetail!!.issue.uuid)
                        // A confirmed audit moves the issue to status 60, and a rejected one moves
                        // it back to 30.
                        if (confirmed) {
                            onlyLeaveAuditInfoDesc.setStatus(60)
                        } else {
                            onlyLeaveAuditInfoDesc.setStatus(30)
                        }

                        descInfo.setDesc(auditDesc)
                        descInfo.setPhotoInfoList(auditPhotoList)

                        // As for a finished repair, the memo clips recorded here join the saved logs.
                        collectAddedMemoAudios()
                        val logs = ArrayList<BuildingIssueLog>()
                        logs.addAll(buildSaveLogs())
                        logs.addAll(IssueSaveHelper.buildIssueLogs(issueDetail!!.issue, onlyLeaveAuditInfoDesc, descInfo))

                        presenter.saveIssue(issueDetail!!.issue, logs)
                    }
                })
        fragment.show(supportFragmentManager.beginTransaction(), "AUDIT_ISSUE_DIALOG_FRAGMENT_TAG")
    }

    /**
     * Only stops the three rows from responding to clicks; their appearance is unchanged.
     */
    private fun disableRepairFields() {
        findViewById<View>(R.id.layout_leader_repairer).isClickable = false
        findViewById<View>(R.id.layout_repairer_followers).isClickable = false
        findViewById<View>(R.id.layout_repair_time).isClickable = false
    }

    /**
     * Acts only when the user lacks edit rights: the rows turn light gray and are made
     * unclickable. Users with edit rights keep working rows.
     */
    private fun grayOutRepairFields() {
        if (!IssueStatusHelper.canEditRepairInfo(issueDetail!!, mUserId)) {
            findViewById<View>(R.id.layout_leader_repairer).setBackgroundColor(resources.getColor(R.color.lightgray))
            findViewById<View>(R.id.layout_repairer_followers).setBackgroundColor(resources.getColor(R.color.lightgray))
            findViewById<View>(R.id.layout_repair_time).setBackgroundColor(resources.getColor(R.color.lightgray))
            disableRepairFields()
        }
    }

    /**
     * The exception dialog's positive button reloads the same issue, and its negative button
     * closes the screen without setting a result.
     */
    override fun showError(bizException: BizException) {
        BizExceptionFactory.handleException(this, bizException, object : DialogActionListener {
            override fun onPositiveClick(di: DialogInterface?) {
                presenter.loadIssueDetail(projectId, taskId, issueId)
            }

            override fun onNegativeClick(di: DialogInterface?) {
                finish()
            }
        })
    }

    /**
     * Builds an Area from the issue's project, area id, area path and drawing checksum, so the
     * plan dialog can locate the drawing and show the issue's marker position.
     */
    fun showPlanLayer(issue: NoticeIssue) {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        if (TextUtils.isEmpty(issue.drawing_md5)) {
            ToastUtils.show(this, R.string.building_can_not_find_plan_file)
            return
        }

        val area = Area()
        area.setProject_id(issue.project_id)
        area.setId(issue.area_id)
        area.setPath(issue.area_path_and_id)
        area.setDrawing_md5(issue.drawing_md5)

        val dialogFragment = PlanLayerDialogFragment.newInstance(area, issue.status, issue.pos_x, issue.pos_y)
        dialogFragment.show(supportFragmentManager, PlanLayerDialogFragment.TAG)
    }

    /**
     * Called by the presenter to color the deadline text red or the normal secondary color.
     */
    override fun setRepairTimeHighlight(highlight: Boolean) {
        if (highlight) {
            tv_repair_time_result.setTextColor(resources.getColor(R.color.high_line_color))
        } else {
            tv_repair_time_result.setTextColor(resources.getColor(R.color.second_text_color))
        }
    }

    override fun setRepairTimeText(repairTime: String) {
        tv_repair_time_result.text = repairTime
    }

    /**
     * When either dialog fragment is present, the result goes to it and nothing else happens here;
     * the finish-repair dialog is checked first. Only without a dialog does a non-OK result get
     * dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(AddDescAndPhotoDialogFragment.TAG)
        if (fragment == null) {
            fragment = supportFragmentManager.findFragmentByTag("AUDIT_ISSUE_DIALOG_FRAGMENT_TAG")
        }
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data)
            return
        } else if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {

            PhotoHelper.REQUEST_TAKE_PHOTO -> {
                // The tag is built from the same directory arguments as the capture path. If
                // photoPath is null, a fresh path in that directory is created before the photo is
                // added to the grid.
                val tag = PathUtils.getFileDir(this, "gongcheng", 1, 1)
                if (null == photoPath) {
                    val filePath = PathUtils.getFileDir(context, "gongcheng", 1, 1)
                    photoPath = PhotoHelper.createPhotoPath(context, filePath)
                }
                PhotoHelper.addTakenPhoto(this, photoPath, tag, photoAdapter!!)
            }

            // Request 103 maps the returned USER_ID (0 when missing) to a repairer in the detail.
            // An unknown id leaves please_select, red under status 20; a match shows the name in
            // the normal color.
            103 -> {
                repairer = IssueStatusHelper.findRepairer(issueDetail!!, data!!.getLongExtra("USER_ID", 0))
                var repairerName: String = resources.getString(R.string.please_select)
                if (issueStatus == 20) {
                    tv_leader_repairer_result.setTextColor(resources.getColor(R.color.high_line_color))
                }
                if (null != repairer) {
                    repairerName = repairer!!.user_name
                    tv_leader_repairer_result.setTextColor(resources.getColor(R.color.second_text_color))
                }
                tv_leader_repairer_result.text = repairerName
            }

            // Request 104 returns a USER_IDS string, which is split into longs and matched to
            // followers. No match shows please_select; otherwise the names are joined with ";".
            104 -> {
                val userIds = data!!.extras.getString("USER_IDS", "")
                repairerFollowers = IssueStatusHelper.findRepairerFollowers(issueDetail!!,
                        DatabaseUtils.splitLongIdStr(userIds))
                var followerNames: String = resources.getString(R.string.please_select)
                if (!CollectionUtils.isEmpty(repairerFollowers)) {
                    followerNames = CollectionUtils.join(";", repairerFollowers.map { it.user_name })
                }
                tv_repairer_followers_result.text = followerNames
            }
        }
    }

    /**
     * Asks for confirmation only when hasUnsavedChanges reports edits; memo clip changes are not
     * part of that check. Both the confirmed path and the direct path finish with result 9.
     */
    override fun onBackPressed() {
        if (hasUnsavedChanges()) {
            val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
            builder.setTitle(R.string.hint)
            builder.setMessage(getString(R.string.building_error_msg_confirm_leave_issue))
            builder.setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                finishWithResult(9)
            }
            builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            builder.show()
        } else {
            finishWithResult(9)
        }
    }

    /**
     * Every interceptor sees the event first; their return values are ignored and the event is
     * always passed on to normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (touchInterceptors.isNotEmpty()) {
            for (interceptor in touchInterceptors) {
                interceptor.interceptTouch(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun addTouchInterceptor(interceptor: TouchInterceptor) {
        touchInterceptors.add(interceptor)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save_action, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Hides the done item for statuses 60 and 70; since issueStatus starts at 20, the item stays
     * visible until bindIssueOperations invalidates the menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (issueStatus == 60 || issueStatus == 70) {
            val doneItem = menu.findItem(R.id.action_done)
            doneItem.isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == R.id.action_done -> {
                saveIssue(); true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The memo diff is collected first, so the memo check sees the current list. For example, one
     * added memo clip with nothing else changed sets onlyModifyMemoAudio to true and still saves.
     * With no change at all, the method logs a message and finishes with 9 without calling the
     * presenter.
     */
    private fun saveIssue() {
        collectAddedMemoAudios()
        val hasUnsavedChanges = hasUnsavedChanges()
        val hasMemoAudioChanges = !addedMemoAudios.isEmpty() || !deletedMemoAudios.isEmpty()
        onlyModifyMemoAudio = !hasUnsavedChanges && hasMemoAudioChanges

        if (!hasUnsavedChanges && !hasMemoAudioChanges) {
            Logger.info("问题没有修改,不需要保存")
            finishWithResult(9)
            return
        }

        presenter.saveIssue(issueDetail!!.issue, buildSaveLogs())
    }

    /**
     * Checks, in order: any grid photo, any description clip, non-empty description text
     * (untrimmed here), a repairer switched from one user to another, a repairer added where none
     * existed, follower ids that differ, and a deadline that differs from a loaded one.
     */
    private fun hasUnsavedChanges(): Boolean {
        val originalRepairerId = issueDetail!!.issue.repairer?.user_id
        val originalRepairerFollowerIds = IssueStatusHelper.getRepairerFollowerIds(issueDetail!!.issue)
        val originalRepairTime = issueDetail!!.issue.plan_end_on

        when {
            !photoAdapter!!.getPhotoInfoList().isEmpty() -> return true
            !CollectionUtils.isEmpty(linl_desc_mp3s.getAudioInfoList()) -> return true
            !TextUtils.isEmpty(et_issue_describe.text.toString()) -> return true
            originalRepairerId != null && repairer != null && originalRepairerId != repairer!!.user_id -> return true
        }

        if (originalRepairerId == null && repairer != null) {
            return true
        }
        // Follower ids are compared as id strings through IdListUtils.isSameIds, not as lists
        // of objects.
        if (!IdListUtils.isSameIds(IssueSaveHelper.getFollowerIds(repairerFollowers), originalRepairerFollowerIds)) {
            return true
        }
        if (originalRepairTime != null && repairTime != originalRepairTime) {
            return true
        }

        // A deadline picked where none was loaded counts as a change; with a null original and
        // repairTime 0, there is none.
        return originalRepairTime == null && repairTime != 0L
    }

    /**
     * Relies on AudioInfo equality through contains. For example, originals [a, b] and current [a,
     * b, c] give added [c].
     */
    private fun collectAddedMemoAudios() {
        addedMemoAudios.clear()
        deletedMemoAudios.clear()
        val currentMemoAudios = linl_memo_mp3s.getAudioInfoList()
        if (!CollectionUtils.isEmpty(currentMemoAudios)) {
            for (currentMemoAudio in currentMemoAudios) {
                if (!originalMemoAudios.contains(currentMemoAudio)) {
                    addedMemoAudios.add(currentMemoAudio)
                }
            }
        }
    }

    /**
     * Side effect: issueStatus is first overwritten by the presenter's computation from the
     * current status and repairer id, and that new value goes into the save. Every save path,
     * including both dialogs, calls this method.
     */
    private fun buildSaveLogs(): List<BuildingIssueLog> {
        issueStatus = presenter.calculateIssueStatus(issueStatus, repairer?.user_id)
        val issueInfo = SaveIssueInfo()
        issueInfo.setUuid(issueDetail!!.issue.uuid)
        issueInfo.setRepairerId(repairer?.user_id)
        issueInfo.setRepairerFollowerIds(IssueSaveHelper.getFollowerIds(repairerFollowers))
        issueInfo.setRepairTime(repairTime)
        issueInfo.setStatus(issueStatus)
        issueInfo.setOnlyModifyMemoAudio(onlyModifyMemoAudio)

        val descInfo = SaveDescInfo()
        // Description text is trimmed of leading and trailing characters at or below the space
        // character before saving.
        descInfo.setDesc(et_issue_describe.text.toString().trim { it <= ' ' })
        descInfo.setPhotoInfoList(photoAdapter!!.getPhotoInfoList())
        descInfo.setAudioInfoList(linl_desc_mp3s.getAudioInfoList())
        descInfo.setAddMemoAudioInfoList(addedMemoAudios)
        descInfo.setDeleteMemoAudioInfoList(deletedMemoAudios)

        return IssueSaveHelper.buildIssueLogs(issueDetail!!.issue, issueInfo, descInfo)
    }

    /**
     * A successful save closes the screen with result 10, while leaving without saving uses 9.
     */
    override fun onSaveSuccess() {
        ToastUtils.show(this, getString(R.string.oper_success))
        finishWithResult(10)
    }

    /**
     * Retry resends the same issue and the exact same log list; cancel only closes the prompt and
     * keeps the screen open.
     */
    override fun showOperateFailDialog(noticeIssue: NoticeIssue, logs: List<BuildingIssueLog>) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.hint)
        builder.setMessage(R.string.operate_fail_and_try_again_or_not)
        builder.setPositiveButton(R.string.ok) { _, _ -> presenter.saveIssue(noticeIssue, logs) }
        builder.setNegativeButton(R.string.cancel, null)
        builder.show()
    }

    /**
     * The result is set before finish so the caller receives it; all playback is stopped and both
     * recorders are released first.
     */
    private fun finishWithResult(resultCode: Int) {
        setResult(resultCode)
        releaseAudioPlayers()
        recordDialogFragment?.release()
        memoRecordDialogFragment?.release()
        finish()
    }

    /**
     * Hook for the touch handling in dispatchTouchEvent, which ignores the returned Boolean.
     */
    interface TouchInterceptor {
        fun interceptTouch(ev: MotionEvent): Boolean
    }

    /**
     * Opens this screen for result with request code 13, using the same extra keys that the lazy
     * id properties read.
     */
    companion object Launcher {
        fun start(activity: Activity, projectId: Long, taskId: Long, issueId: Long) {
            val intent = Intent(activity, NoticeIssueDetailActivity::class.java)
            intent.putExtra("PROJECT_ID", projectId)
            intent.putExtra("TASK_ID", taskId)
            intent.putExtra("ISSUE_ID", issueId)
            activity.startActivityForResult(intent, 13)
        }
    }
}
