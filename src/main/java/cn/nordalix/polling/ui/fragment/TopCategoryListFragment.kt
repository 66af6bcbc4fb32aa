/*
 * Shows the selected task's top-level categories and its signature entry as one list, and drives
 * their sync with a sync service. refresh() asks the presenter for rows: online rows arrive later
 * through showTopCategoryList, while offline rows are read directly. The first list shown starts
 * the initial sync. Sync events reach syncListener, which updates row states, the host's progress
 * bar and the rate buttons; failures open an option dialog or the general exception dialog. A
 * timer checks the server every ten minutes. onCreateView must run before onViewCreated, because
 * the adapter needs the presenter.
 */
package cn.nordalix.polling.ui.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.bizbase.entity.TakePhotoConfig
import cn.nordalix.bizbase.util.RxBus
import cn.nordalix.bizcrash.exception.BizException
import cn.nordalix.bizcrash.exception.BizExceptionFactory
import cn.nordalix.bizcore.db.dataobject.polling.PollingTaskTopCategory
import cn.nordalix.bizcore.helper.ModuleHelper
import cn.nordalix.bizcore.service.base.ProjectService
import cn.nordalix.bizsync.entity.SyncProgress
import cn.nordalix.bizsync.entity.SyncState
import cn.nordalix.bizsync.util.SyncConnection
import cn.nordalix.bizsync.util.SyncStartHelper
import cn.nordalix.polling.R
import cn.nordalix.polling.biz.presenter.category.ITopCategoryListPresenter
import cn.nordalix.polling.biz.presenter.category.ITopCategoryListView
import cn.nordalix.polling.biz.presenter.category.TopCategoryListPresenter
import cn.nordalix.polling.entity.bo.task.TaskInfoBO
import cn.nordalix.polling.entity.bo.task.TaskTopEntity
import cn.nordalix.polling.entity.bo.task.TaskTopSignature
import cn.nordalix.polling.entity.event.SyncSuccessEvent
import cn.nordalix.polling.ui.activity.CategoryLeafActivity
import cn.nordalix.polling.ui.activity.IssueListActivity
import cn.nordalix.polling.ui.activity.MainActivity
import cn.nordalix.polling.ui.activity.MeasureSelectAreaActivity
import cn.nordalix.polling.ui.activity.SignatureListActivity
import cn.nordalix.polling.ui.activity.TopCategoryAssignActivity
import cn.nordalix.polling.ui.adapter.TopCategoryListAdapter
import cn.nordalix.util.common.ClickUtils
import cn.nordalix.util.common.NetworkUtil
import cn.nordalix.util.common.ToastUtils
import cn.nordalix.util.listener.DialogActionListener
import cn.nordalix.widget.PhotoHelper
import cn.nordalix.widget.fragment.BaseFragment
import cn.nordalix.widget.recyclerview.ListDividerDecoration
import cn.nordalix.widget.recyclerview.LoadRecycleViewDataAsync

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector

import databinding.FragmentTopCategoryListBinding

import cn.nordalix.widget.dialog.LoadingDialogManager

import display.DisplayUtils

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import role.RoleHelper

import settings.SettingHelper

import sync.BaseSyncAdapter

/**
 * Acts as the presenter's view: the presenter pushes rows, loading changes, rate-state changes and
 * the task-not-effective hint through the overridden members below.
 */
class TopCategoryListFragment : BaseFragment(), BaseFragment.LoadingCallback, ITopCategoryListView {

    /**
     * Cached root view, so onCreateView inflates and builds the presenter only once; clearAdapter
     * resets it to null, and the next onCreateView then inflates again and builds a new presenter.
     */
    private var rootView: View? = null

    private var binding: FragmentTopCategoryListBinding? = null
    /**
     * Set on the first onCreateView; taskInfo and taskId read through it and throw if used before
     * then.
     */
    private lateinit var mMainActivity: MainActivity

    /**
     * Null while no task is selected; refresh then loads nothing.
     */
    private val taskId: Long?
        get() = taskInfo?.taskId

    /**
     * Read from the host activity on every access, so it always follows whichever task the
     * activity holds now.
     */
    private val taskInfo: TaskInfoBO?
        get() = mMainActivity.getTaskInfo()

    /**
     * Link to the sync service: bound with syncListener in startSyncTimer and unbound in
     * stopSyncTimer.
     */
    private val syncConnection = SyncConnection()
    private lateinit var mTopCategoryListAdapter: TopCategoryListAdapter
    /**
     * True until the first list is shown; startFirstSync then passes the initial rows to the
     * presenter and clears it. Nothing in this class sets it back to true.
     */
    private var needsCategoryRefresh = true

    override lateinit var mPresenter: ITopCategoryListPresenter

    /**
     * Created on the thread that calls startSyncTimer; RefreshTask posts its work here so it
     * leaves the Timer thread.
     */
    private var handler: Handler? = null
    private var refreshTimer: Timer? = null

    /**
     * Told each time a new list is shown; null means no listener.
     */
    private var topListCallback: TopListCallback? = null
    /**
     * The category-error option dialog. handleCategoryError checks whether it is showing so that a
     * second one is not stacked on top, and onErrorOptionClick dismisses it.
     */
    private var dialog: AlertDialog? = null

    companion object {
        val TAG: String = TopCategoryListFragment::class.java.simpleName
    }

    fun setTopListCallback(callback: TopListCallback?) {
        topListCallback = callback
    }

    /**
     * On the first call this inflates the view, takes the host activity and builds the presenter,
     * which also starts the timer and the sync binding. Later calls return the cached view
     * unchanged.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            binding = FragmentTopCategoryListBinding.inflate(inflater, container, false)
            rootView = binding?.root
            mMainActivity = activity as MainActivity
            initPresenter()
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so mPresenter already exists when the adapter is built.
        initAdapter()
    }

    /**
     * Drops the cached view, cancels pending async list loads and empties the list. Requires
     * initAdapter to have run first, since the adapter is lateinit.
     */
    fun clearAdapter() {
        rootView = null
        LoadRecycleViewDataAsync.cancelAll()
        mTopCategoryListAdapter.setList(ArrayList())
    }

    /**
     * Stops the timer and unbinds the sync service, cancels async loads, then detaches the view
     * from the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopSyncTimer()
        LoadRecycleViewDataAsync.cancelAll()
        mPresenter.detachView()
    }

    /**
     * The photo button is shown only to inspectors or managers. With a task selected, a connected
     * device loads rows online, and they arrive later through showTopCategoryList. Offline, the
     * local list is read and shown at once. In both cases the rate buttons are then redrawn.
     */
    override fun refresh() {
        val roleList = taskInfo?.roleList
        if (RoleHelper.isInspector(roleList) || RoleHelper.isManager(roleList)) {
            rootView?.findViewById<FloatingActionButton>(R.id.btn_take_photo)?.visibility = View.VISIBLE
        } else {
            rootView?.findViewById<FloatingActionButton>(R.id.btn_take_photo)?.visibility = View.GONE
        }
        taskId?.let { ms ->
            val userId = LoginInfo.getInstance().userId
            if (NetworkUtil.isConnected(mActivity)) {
                mPresenter.loadTopCategoryListOnline(ms, roleList)
            } else {
                showTopCategoryList(mPresenter.getLocalTopCategoryList(ms, roleList, userId))
            }
            refreshRateState()
        }
    }

    /**
     * Any score change rebinds the first itemType 3 row. The timer and the sync binding start
     * here, before the view is attached to the presenter.
     */
    private fun initPresenter() {
        mPresenter = TopCategoryListPresenter(mActivity, this)
        mPresenter.getScoreLiveData().observe(viewLifecycleOwner) { p: Float? -> scrollToEmptyHint() }
        startSyncTimer()
        mPresenter.attachView(this)
    }

    /**
     * Builds an adapter with no rows yet. The empty view asks the user to pick a task, and a blank
     * footer 100dp tall pads the end of the list.
     */
    private fun initAdapter() {
        val emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_list_hint, null)
        val tvHint = emptyView.findViewById<TextView>(R.id.tv_hint)
        tvHint.setText(R.string.please_select_task)
        mTopCategoryListAdapter = TopCategoryListAdapter(ArrayList(), mPresenter)
        mTopCategoryListAdapter.setEmptyView(emptyView)
        mTopCategoryListAdapter.addFooterView(View(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp2px(context, 100f))
        })
        // Only these two child views report child clicks. In onChildClick, the value compared is
        // the clicked view id.
        mTopCategoryListAdapter.addChildClickViewIds(R.id.iv_task_score_percent_hint_info, R.id.tv_assign_category)
        // Routes row actions: sync everything, sync one row, open a row, or handle a child view.
        mTopCategoryListAdapter.setOnItemActionListener(object : BaseSyncAdapter.OnItemActionListener<TaskTopEntity> {
            override fun onSyncClick(item: TaskTopEntity) {
                startSync()
            }

            override fun onItemSyncClick(item: TaskTopEntity) {
                updateEntityAndSync(item)
            }

            override fun onItemClick(item: TaskTopEntity) {
                // Category rows (type 1) open only after their category has sync_flag set;
                // otherwise a toast asks the user to sync first. Signature rows (type 2) open the
                // signature list.
                when (item.itemType) {
                    1 -> {
                        val category = item.taskTopCategory ?: return
                        if (!category.sync_flag) {
                            ToastUtils.show(mActivity, R.string.polling_sync_first)
                            return
                        }
                        // The non-null assertion throws if the host holds no task.
                        openCategory(mMainActivity.getTaskInfo()!!, category)
                    }

                    2 -> activity?.let {
                        SignatureListActivity.start(it, taskInfo?.projectId, taskId)
                    }
                }
            }

            override fun onChildClick(position: Int, item: TaskTopEntity) {
                // The info icon shows a read-only explanation dialog; the assign label opens the
                // assign screen for the current task, which must be non-null.
                if (position == R.id.iv_task_score_percent_hint_info) {
                    AlertDialog.Builder(activity)
                            .setTitle(R.string.polling_dialog_hint_info_title)
                            .setMessage(R.string.polling_dialog_score_percent_hint_info_message)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                } else if (position == R.id.tv_assign_category) {
                    TopCategoryAssignActivity.start(mActivity, taskId!!)
                }
            }
        })

        binding?.rvTopCategory?.let { rv ->
            rv.layoutManager = LinearLayoutManager(activity).apply {
            }
        }
        GridLayoutManager(mActivity, 4).apply {
        }
        binding?.rvTopCategory?.adapter = mTopCategoryListAdapter
        (binding?.rvTopCategory?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // setup take photo button
        binding?.btnTakePhoto?.setOnClickListener { v -> onTakePhotoClick(v) }

        // setup button state
        updateButtons()
    }

    /**
     * Builds a photo config from the app's save path: album hidden, auto-save taken from settings,
     * and the project name fetched through ARouter's ProjectService when a task exists. The
     * current task id goes into the bundle under TASK_ID, and the assertion throws if no task is
     * selected.
     */
    private fun onTakePhotoClick(v: View?) {
        ViewClickInjector.viewOnClick(null, v)
        var finalConfig = PhotoHelper.getPhotoSavePath(mActivity)

        val config = TakePhotoConfig(finalConfig).apply {
            setShowAlbum(false)
            setAutoSave2Album(SettingHelper.getInstance().isAutoSaveToAlbum())
            taskInfo?.let { taskInfo ->
                val projectId = taskInfo.projectId
                setProjectName(ARouter.getInstance().navigation(ProjectService::class.java).getProjectName(projectId))
                setProjectId(projectId)
            }
            setBtnCustomDrawableId(R.drawable.ic_classify)
            setServicePath("/polling/service/photo_repeat")
            setModuleAppName("xunjian")
            bundle.putLong("TASK_ID", taskId!!)
        }
        PhotoHelper.takePhoto(mActivity, config)
    }

    /**
     * Restores the row states from the service's current snapshot of this sync type before
     * reloading. A null state hides the host's progress bar through updateState.
     */
    override fun onResume() {
        super.onResume()
        val syncProgress = syncConnection.getSyncState(TopCategoryListPresenter.SYNC_TYPE)
        mTopCategoryListAdapter.setSyncState(syncProgress)
        mTopCategoryListAdapter.setSyncProgress(syncConnection.getSyncProgressList(TopCategoryListPresenter.SYNC_TYPE))
        updateState(syncProgress?.getState())
        refresh()
    }

    /**
     * Runs only once, on the first list shown. Example: rows [category A, category B, signature]
     * give keys [A.key, B.key] and needSignature true, both passed to initSync.
     */
    private fun startFirstSync() {
        if (!needsCategoryRefresh) {
            return
        }
        val entities = mTopCategoryListAdapter.data
        val keys = entities.filter { it.itemType == 1 }
                .mapNotNull { it.taskTopCategory }
                .map { it.key }
        val needSignature = entities.any { it.itemType == 2 }
        mPresenter.initSync(syncConnection, taskInfo?.projectId, taskId, needSignature, keys)
        needsCategoryRefresh = false
    }

    /**
     * Does nothing on an empty list. While a sync runs, it restarts only a full sync the adapter
     * still marks as needing every row, and hides the progress bar with state 3. Otherwise it
     * marks every row as waiting and plans a sync of all of them.
     */
    fun refreshCategories() {
        if (mTopCategoryListAdapter.itemCount <= 0) return
        if (isSyncing) {
            if (mTopCategoryListAdapter.isSyncingAll()) {
                if (mTopCategoryListAdapter.needsSyncAll()) {
                    startSync()
                    updateState(3)
                }
            }
            return
        }
        mTopCategoryListAdapter.markAllWaiting()
        syncEntities(taskInfo!!, mTopCategoryListAdapter.data)
    }

    /**
     * Marks only this row as waiting and plans a sync for it alone.
     */
    private fun updateEntityAndSync(item: TaskTopEntity) {
        mTopCategoryListAdapter.markItemWaiting(item)
        syncEntities(taskInfo!!, listOf(item))
    }

    /**
     * Category rows give the keys, and any signature row sets needSignature. For managers, each
     * category row with more than zero unsynced records in the presenter's count plans a sync with
     * these same arguments. One more planSync call always follows.
     */
    private fun syncEntities(taskInfo: TaskInfoBO, entities: List<TaskTopEntity>) {
        val keys = entities.filter { it.itemType == 1 }
                .mapNotNull { it.taskTopCategory }
                .map { it.key }
        val needSignature = entities.any { it.itemType == 2 }

        if (RoleHelper.isManager(taskInfo.roleList)) {
            entities.filter { it.itemType == 1 }
                    .forEach {
                        val category = it.taskTopCategory
                        if (category != null && mPresenter.countUnsyncedData(taskInfo.taskId, category) > 0) {
                            planSync(taskInfo.projectId, taskInfo.taskId, needSignature, keys)
                        }
                    }
        }

        planSync(taskInfo.projectId, taskInfo.taskId, needSignature, keys)
    }

    /**
     * Used by the timer path. The guards run in order: module enabled, network present, no sync
     * running. Only then does it plan for the current task.
     */
    private fun refreshSyncPlan(needSignature: Boolean, keys: List<String>) {
        if (!ModuleHelper.isModuleEnabled("xunjian")) {
            return
        }

        // 没有网络的时候不同步
        if (!NetworkUtil.isConnected(mActivity)) {
            return
        }

        // 同步中,不能同步
        if (isSyncing) {
            return
        }

        taskInfo?.let {
            planSync(it.projectId, it.taskId, needSignature, keys)
        }
    }

    /**
     * The presenter turns the ids and keys into a plan, and the connection runs it.
     */
    private fun planSync(projectId: Long, taskId: Long, needSignature: Boolean, categoryKeys: List<String>) {
        val plan = mPresenter.buildSyncPlan(projectId, taskId, needSignature, categoryKeys)
        syncConnection.executePlan(plan)
    }

    /**
     * Cancels and purges the timer, then nulls it so a later startSyncTimer creates a new one.
     * Unbinds the sync service.
     */
    private fun stopSyncTimer() {
        refreshTimer?.cancel()
        refreshTimer?.purge()
        refreshTimer = null
        syncConnection.unbind(mActivity)
    }

    /**
     * Hides the host's progress bar for null and for states 1, 2 and 3. State 0, or any other
     * value, leaves the bar as it is.
     */
    private fun updateState(state: Int?) {
        if (state == null) {
            showLoadingFinished()
            return
        }
        when (state) {
            1, 2, 3 -> {
                showLoadingFinished()
            }
        }
    }

    /**
     * Posted to the UI thread so listener callbacks can call it; it does nothing once the fragment
     * has left a MainActivity.
     */
    private fun showLoadingFinished() {
        mActivity.runOnUiThread {
            (activity as? MainActivity)?.hideSyncProgress()
        }
    }

    /**
     * Does not scroll: it finds the first itemType 3 row and rebinds it. An index of -1 means
     * there is no such row.
     */
    private fun scrollToEmptyHint() {
        val index = mTopCategoryListAdapter.data.indexOfFirst { it.itemType == 3 }
        if (index != -1 && index < mTopCategoryListAdapter.data.size) {
            mTopCategoryListAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Picks buttons from the presenter's rate state. 0 shows Start to permitted roles, 1 shows an
     * in-progress label with End, 2 shows a finished label with Continue, and any other value
     * hides both. Each call replaces the click listeners.
     */
    private fun updateButtons() {
        val roleList = taskInfo?.roleList
        val hasAssignPermission = RoleHelper.isManager(roleList) || RoleHelper.isInspector(roleList)
        val state = mPresenter.getTaskRateState(taskId)
        when (state) {
            0 -> {
                binding?.layoutRateState?.visibility = View.GONE
                if (hasAssignPermission) {
                    binding?.btnRateStart?.visibility = View.VISIBLE
                    binding?.btnRateStart?.setOnClickListener { v -> onStartClick(v) }
                } else {
                    binding?.btnRateStart?.visibility = View.GONE
                }
            }
            1 -> {
                binding?.btnRateStart?.visibility = View.GONE
                binding?.layoutRateState?.visibility = View.VISIBLE
                binding?.tvRateState?.text = resources.getString(R.string.polling_rate_in_progress)
                binding?.tvRateState?.setTextColor(resources.getColor(R.color.base_text_black_3))
                if (hasAssignPermission) {
                    binding?.btnRateAction?.visibility = View.VISIBLE
                    binding?.btnRateAction?.text = resources.getString(R.string.polling_rate_end)
                    binding?.btnRateAction?.setTextColor(resources.getColor(R.color.white))
                    binding?.btnRateAction?.setBackgroundResource(R.drawable.base_selector_common_button_bg)
                    binding?.btnRateAction?.setOnClickListener { v -> onEndClick(v) }
                } else {
                    binding?.btnRateAction?.visibility = View.GONE
                }
            }
            2 -> {
                binding?.btnRateStart?.visibility = View.GONE
                binding?.layoutRateState?.visibility = View.VISIBLE
                binding?.tvRateState?.text = resources.getString(R.string.polling_rate_finished)
                binding?.tvRateState?.setTextColor(resources.getColor(R.color.base_green_1))
                if (hasAssignPermission) {
                    binding?.btnRateAction?.visibility = View.VISIBLE
                    binding?.btnRateAction?.text = resources.getString(R.string.polling_rate_continue)
                    binding?.btnRateAction?.setBackgroundResource(R.drawable.base_selector_common_button_bg_2)
                    binding?.btnRateAction?.setTextColor(resources.getColor(R.color.base_text_black_3))
                    binding?.btnRateAction?.setOnClickListener { v -> onContinueClick(v) }
                } else {
                    binding?.btnRateAction?.visibility = View.GONE
                }
            }
            else -> {
                binding?.btnRateStart?.visibility = View.GONE
                binding?.layoutRateState?.visibility = View.GONE
            }
        }
    }

    /**
     * Each rate button reports the click to analytics, ignores fast double clicks, then asks for
     * confirmation.
     */
    private fun onEndClick(v: View) {
        ViewClickInjector.viewOnClick(null, v)
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        showEndDialog()
    }

    private fun onContinueClick(v: View) {
        ViewClickInjector.viewOnClick(null, v)
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        showContinueDialog()
    }

    private fun onStartClick(v: View) {
        ViewClickInjector.viewOnClick(null, v)
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        showStartDialog()
    }

    /**
     * Starts the service's sync of this fragment's type.
     */
    private fun startSync() {
        syncConnection.startSync(TopCategoryListPresenter.SYNC_TYPE)
    }

    /**
     * Reloads the rows, posts SyncSuccessEvent on RxBus to any subscribers, and shows a success
     * toast.
     */
    private fun onSyncSuccess() {
        refresh()
        val data = SyncSuccessEvent()
        RxBus.getInstance().post(data)
        ToastUtils.show(mActivity, mActivity.getString(R.string.sync_successful))
    }

    /**
     * Receives callbacks from the bound sync service.
     */
    private val syncListener = object : SyncConnection.SyncListener {
        override fun onProgress(syncProgressList: MutableList<SyncProgress>) {
            mTopCategoryListAdapter.setSyncProgress(syncProgressList)
            // Totals are summed across all progress entries. Example: entries (4 units, 2
            // finished) and (6, 6) give 8 finished of 10.
            val currentTaskSyncUnitCount = syncProgressList.sumBy { it.getUnitCount() }
            val currentTaskSyncUnitFinishedCount = syncProgressList.sumBy { it.getFinishedUnitCount() }
            showSyncProgress(currentTaskSyncUnitFinishedCount, currentTaskSyncUnitCount)
        }

        // The failing state's key tells signature from category; the task id comes from the
        // event's bundle. A category key must be non-null. Afterwards all rows get status 3, the
        // progress bar is hidden and the rate buttons are redrawn.
        override fun onError(e: BizException, state: SyncState, bundle: Bundle) {
            val key = state.getKey()
            val taskId = bundle.getLong("TASK_ID")
            val errorEntity = if (TopCategoryListPresenter.SIGNATURE_KEY == key) {
                TaskTopEntity(taskId, TaskTopSignature(taskId, TopCategoryListPresenter.SIGNATURE_KEY))
            } else {
                TaskTopEntity(taskId, mPresenter.getTopCategory(taskId, key!!))
            }
            showErrorOnUi(errorEntity, e)
            refreshRateState()
            mTopCategoryListAdapter.updateSyncStatus(3)
            updateState(3)
        }

        // Every change updates row states, the progress bar and the buttons. Then 0 notifies
        // SyncStartHelper, 2 runs the success path, and 3 reloads the rows.
        override fun onStateChanged(state: SyncState) {
            mTopCategoryListAdapter.updateSyncStatus(state.getState())
            updateState(state.getState())
            refreshRateState()

            when (state.getState()) {
                0 -> {
                    SyncStartHelper.onSyncStart(requireContext())
                }
                2 -> {
                    onSyncSuccess()
                }
                3 -> {
                    refresh()
                }
            }
        }

        private fun showSyncProgress(currentTaskSyncUnitFinishedCount: Int, currentTaskSyncUnitCount: Int) {
            mActivity.runOnUiThread {
                (activity as? MainActivity)?.showSyncProgress(currentTaskSyncUnitFinishedCount, currentTaskSyncUnitCount)
            }
        }

        // Category rows first try the option dialog and stop if it handled the error. Signature
        // rows always get the general dialog. Any other type is ignored.
        private fun showErrorOnUi(entity: TaskTopEntity, e: BizException) {
            mActivity.runOnUiThread {
                when (entity.itemType) {
                    1 -> {
                        val category = entity.taskTopCategory ?: return@runOnUiThread
                        if (handleCategoryError(category, e)) {
                            return@runOnUiThread
                        }
                    }
                    2 -> {
                    }
                    else -> return@runOnUiThread
                }

                showEntityError(entity, e)
            }
        }
    }

    /**
     * Returns true when this method took care of the error. For a server error, an option dialog
     * already showing also counts as handled. Codes map to messages: 403 permission denied, 300100
     * task not effective, 300202/300300/300400 category not found. A code that is not numeric, or
     * not listed, gives no message, returns false, and falls back to the general dialog.
     */
    private fun handleCategoryError(category: PollingTaskTopCategory, e: BizException): Boolean {
        if (e.isServerError()) {
            if (dialog?.isShowing == true) {
                return true
            }

            var message = ""
            val label = mPresenter.getCategory(category.key)?.name ?: ""

            when (e.getCode().toIntOrNull()) {
                403 -> message = getString(R.string.polling_hint_permission_denied, label)
                300100 -> message = getString(R.string.polling_hint_task_not_effective)
                300202, 300300, 300400 -> message = getString(R.string.polling_hint_category_not_found, label)
            }

            if (!TextUtils.isEmpty(message)) {
                // The option order (0 retry, 1 delete, 2 cancel) must match the positions that
                // onErrorOptionClick tests.
                val strings = listOf(getString(R.string.try_again), getString(R.string.polling_delete_top_category_data), getString(R.string.cancel))
                dialog = AlertDialog.Builder(mActivity).run {
                    setMessage(message)
                    setView(RecyclerView(mActivity).apply {
                        val optionAdapter = TextCategoryAdapter(strings)
                        adapter = optionAdapter
                        layoutManager = LinearLayoutManager(mActivity)
                        addItemDecoration(ListDividerDecoration(mActivity, ListDividerDecoration.defaultHeight()))
                        optionAdapter.setOnItemClickListener { baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                            this@TopCategoryListFragment.onErrorOptionClick(category, baseAdapter, view, position)
                        }
                    })
                    create()
                }
                dialog?.let {
                    it.show()
                    DialogInjector.alertDialogShow(it)
                }
                return true
            }
        }

        return false
    }

    /**
     * Option 0 retries the full list if a full sync was running, otherwise the adapter's
     * single-sync row if it has one. Option 1 deletes this category's data through the presenter.
     * Option 2 only closes the dialog, and every option ends by dismissing it.
     */
    private fun onErrorOptionClick(topCategory: PollingTaskTopCategory, baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (position) {
            0 -> if (mTopCategoryListAdapter.isSyncingAll()) {
                refreshCategories()
            } else {
                mTopCategoryListAdapter.getSingleSyncItem()?.let { te ->
                    updateEntityAndSync(te)
                }
            }
            1 -> {
                val categoryKey = topCategory.key
                mPresenter.deleteTopCategoryData(topCategory.task_id, categoryKey)
            }
        }
        dialog?.dismiss()
    }

    /**
     * General exception dialog; the negative button only closes it.
     */
    private fun showEntityError(entity: TaskTopEntity, e: BizException) {
        BizExceptionFactory.handleException(mActivity, e, object : DialogActionListener {
            override fun onNegativeClick(dialog: DialogInterface) {
                dialog.dismiss()
            }

            override fun onPositiveClick(dialog: DialogInterface) {
                // Retry uses the same rule as the option dialog: the full list when a full sync was
                // running, otherwise only this entity.
                if (mTopCategoryListAdapter.isSyncingAll()) {
                    refreshCategories()
                } else {
                    updateEntityAndSync(entity)
                }
            }
        })
    }

    /**
     * For task_type 1, users whose role cannot check this category get the issue list; others
     * choose a measure area. task_type 0 opens the leaf categories. Any other type does nothing.
     */
    private fun openCategory(taskInfo: TaskInfoBO, category: PollingTaskTopCategory) {
        if (category.task_type == 1) {
            if (!RoleHelper.canCheck(category, taskInfo.roleList)) {
                IssueListActivity.start(mActivity, taskInfo.taskId, category.key)
            } else {
                MeasureSelectAreaActivity.start(requireActivity(), taskInfo, category.key)
            }
        } else if (category.task_type == 0) {
            CategoryLeafActivity.start(requireActivity(), taskInfo, category.key)
        }
    }

    /**
     * Reuses any existing handler and timer. The task first runs with zero delay, then every
     * 600,000 ms (10 minutes). A scheduling exception is only logged. Binding the sync listener
     * comes last.
     */
    private fun startSyncTimer() {
        if (handler == null) {
            handler = Handler()
        }
        if (refreshTimer == null) {
            refreshTimer = Timer()
        }
        try {
            refreshTimer?.scheduleAtFixedRate(RefreshTask(), 0, 10 * 60 * 1000L)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        syncConnection.bind(mActivity, TopCategoryListPresenter.SYNC_TYPE, syncListener) {}
    }

    /** The server refused the task when it was opened: not effective, or another refusal with the general dialog. */
    fun showTaskRefused(e: BizException) {
        // The code is compared as the string "300100".
        if (e.isServerError() && e.getCode() == "300100") {
            showTaskNotEffective()
            return
        }
        // Any other refusal uses the general dialog, whose positive button recreates the host
        // activity.
        BizExceptionFactory.handleException(mActivity, e, object : DialogActionListener {
            override fun onNegativeClick(dialog: DialogInterface) {
                dialog.dismiss()
            }

            override fun onPositiveClick(dialog: DialogInterface) {
                dialog.dismiss()
                mActivity.recreate()
            }
        })
    }

    /**
     * Pressing OK closes the host activity through finishOnDialogOk.
     */
    override fun showTaskNotEffective() {
        val messageResId = R.string.polling_hint_task_not_effective

        val dialog = AlertDialog.Builder(requireContext()).setMessage(messageResId)
                .setPositiveButton(R.string.ok) { dialog, which -> finishOnDialogOk(dialog, which) }
                .create()
        dialog.show()
        DialogInjector.alertDialogShow(dialog)
    }

    /**
     * Reports the click, finishes the host if it is still attached, then dismisses.
     */
    private fun finishOnDialogOk(dialog: DialogInterface, which: Int) {
        DialogInjector.dialogOnClick(null, dialog, which)
        val activity = activity
        activity?.finish()
        dialog.dismiss()
    }

    /**
     * Notifies the callback, cancels pending async loads, replaces every row, runs the one-time
     * first sync, and closes the shared loading dialog opened by showLoading.
     */
    override fun showTopCategoryList(topList: List<TaskTopEntity>) {
        topListCallback?.onTopListLoaded()

        LoadRecycleViewDataAsync.cancelAll()
        mTopCategoryListAdapter.setList(topList)
        startFirstSync()
        LoadingDialogManager.getInstance().dismiss()
    }

    override fun showLoading() {
        LoadingDialogManager.getInstance().show(mActivity)
    }

    override fun hideLoading() {
        LoadingDialogManager.getInstance().dismiss()
    }

    override fun refreshRateState() {
        updateButtons()
    }

    /**
     * A null answer from the connection counts as not syncing.
     */
    val isSyncing: Boolean
        get() = syncConnection.isSyncing(TopCategoryListPresenter.SYNC_TYPE) == true

    /**
     * Confirming calls the presenter with rate state 2 and the current time as the last argument.
     * The negative button is recoloured once the dialog is shown.
     */
    private fun showEndDialog() {
        show(R.string.polling_rate_end_tip,
                R.string.polling_rate_continue_check, { dialog, which ->
            DialogInjector.dialogOnClick(null, dialog, which)
            dialog.dismiss()
        }, R.string.polling_rate_end_confirm, { dialog, which ->
            DialogInjector.dialogOnClick(null, dialog, which)
            // 结束轮询任务
            mPresenter.updateTaskRateState(taskInfo, 2, null, System.currentTimeMillis())
            dialog.dismiss()
        }, { dlg ->
            dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.base_text_black_3))
        })
    }

    /**
     * Confirming calls the presenter with rate state 1, null and 0.
     */
    private fun showContinueDialog() {
        show(R.string.polling_rate_continue_tip,
                R.string.cancel, { dialog, which ->
            DialogInjector.dialogOnClick(null, dialog, which)
            dialog.dismiss()
        }, R.string.polling_rate_continue_confirm, { dialog, which ->
            DialogInjector.dialogOnClick(null, dialog, which)
            mPresenter.updateTaskRateState(taskInfo, 1, null, 0)
            dialog.dismiss()
        }, { dlg ->
            dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.base_text_black_3))
        })
    }

    /**
     * Confirming calls the presenter with rate state 1, the current time and 0.
     */
    private fun showStartDialog() {
        show(R.string.polling_rate_start_tip, R.string.cancel,
                { dialog, which ->
                    DialogInjector.dialogOnClick(null, dialog, which)
                    dialog.dismiss()
                },
                R.string.polling_rate_start,
                { dialog, which ->
                    DialogInjector.dialogOnClick(null, dialog, which)
                    mPresenter.updateTaskRateState(taskInfo, 1, System.currentTimeMillis(), 0)
                    dialog.dismiss()
                }, { dlg -> dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.base_text_black_3)) })
    }

    /**
     * Shared two-button confirm dialog. showListener runs from the show listener, because the
     * dialog's buttons can be fetched and styled only once it is shown.
     */
    private fun show(messageResId: Int, cancelStrId: Int, cancelListener: DialogInterface.OnClickListener, okStrId: Int, okListener: DialogInterface.OnClickListener, showListener: (AlertDialog) -> Unit) {
        val dialog = AlertDialog.Builder(requireContext()).setMessage(messageResId)
                .setPositiveButton(okStrId, okListener)
                .setNegativeButton(cancelStrId, cancelListener)
                .create()

        dialog.setOnShowListener { showListener(dialog) }
        dialog.show()
        DialogInjector.alertDialogShow(dialog)
    }

    /**
     * Lets a host learn when a new list has been shown.
     */
    interface TopListCallback {
        fun onTopListLoaded()
    }

    /**
     * Runs on the Timer thread and posts its body to handler. It skips the check while a sync runs
     * or when offline. Otherwise the presenter compares the current rows with the server, and its
     * callback reloads the rows and plans a sync through refreshSyncPlan, which checks its guards
     * again.
     */
    inner class RefreshTask : TimerTask() {
        override fun run() {
            handler?.post {
                // 同步中, 不自动取服务端数据
                if (isSyncing) {
                    return@post
                }

                // 没有网络的时候, 不自动取服务端数据
                if (!NetworkUtil.isConnected(activity)) {
                    return@post
                }

                mPresenter.checkServerUpdate(requireContext(), taskId, mTopCategoryListAdapter.data) { needSignatureSync: Boolean, categoryKeys: List<String> ->
                    refresh()
                    refreshSyncPlan(needSignatureSync, categoryKeys)
                }
            }
        }
    }

    /**
     * List of plain centred text rows for the option dialog. A non-null list is copied into a
     * mutable list, and null stays null.
     */
    class TextCategoryAdapter(data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, data?.toMutableList()) {
        protected override fun convert(holder: BaseViewHolder, item: String) {
            convertText(holder, item)
        }

        protected fun convertText(helper: BaseViewHolder, item: String) {
            val textView = helper.getView<TextView>(android.R.id.text1)
            textView.text = item
            textView.gravity = Gravity.CENTER
        }

    }
}
