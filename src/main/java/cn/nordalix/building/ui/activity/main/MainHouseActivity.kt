/*
 * The activity is the main screen, with a fragment tab host holding task, issue, statistics and
 * setting tabs. It also adds a sync label, a project spinner and a lazily created issue-record
 * title to the toolbar. As the view for MainPresenterImpl, it builds the presenter in onCreate,
 * starts it once the tabs exist, asks it to refresh projects on each resume, and stops and
 * detaches it in onStop and onDestroy. The presenter calls back into showProjects,
 * onProjectsChanged, the sync text and hint methods and the statistics tab visibility methods. The
 * chosen project lives in BusinessInfoManager's projectId, which the sync label, the spinner and
 * the tab fragments all read or write.
 */
package cn.nordalix.building.ui.activity.main

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.nordalix.bizbase.BizConstant
import cn.nordalix.bizcore.helper.BizCoreHelper
import cn.nordalix.bizcore.setting.UserSetting
import cn.nordalix.bizcore.db.dataobject.common.Project
import cn.nordalix.bizsync.util.SyncServiceBinder
import cn.nordalix.building.R
import cn.nordalix.building.biz.helper.BuildingSyncHelper
import cn.nordalix.building.biz.manager.BusinessInfoManager
import cn.nordalix.building.biz.manager.ProjectManager
import cn.nordalix.building.biz.presenter.MainContract
import cn.nordalix.building.biz.presenter.MainPresenterImpl
import cn.nordalix.building.biz.sync.SyncListener
import cn.nordalix.building.config.BuildingCategoryHelper
import cn.nordalix.building.domain.biz.ProjectSection
import cn.nordalix.building.ui.MainTabActivity
import cn.nordalix.building.ui.adapter.ProjectSectionAdapter
import cn.nordalix.building.ui.fragment.ProjectIssueListFragment
import cn.nordalix.building.ui.fragment.SettingList4CombineFragment
import cn.nordalix.building.ui.fragment.SettingListFragment
import cn.nordalix.building.ui.fragment.StatisticsSelectProjectFragment
import cn.nordalix.building.ui.fragment.TaskListFragment
import cn.nordalix.util.common.ClickUtils
import cn.nordalix.util.common.CollectionUtils
import cn.nordalix.util.common.ToastUtils
import cn.nordalix.widget.TabIndicatorHelper
import cn.nordalix.widget.activity.BaseActivity
import cn.nordalix.widget.showcase.ShowcaseHelper
import cn.nordalix.widget.fragment.BaseFragment
import cn.nordalix.widget.spinner.OperationSpinner
import kotlinx.android.synthetic.main.building_activity_main_tab.*
import java.util.ArrayList

/**
 * 主页 activity：任务、问题、统计、设置 tab
 */
class MainHouseActivity : BaseActivity(), MainContract.MainView, SyncListener, MainTabActivity {

    /**
     * Assigned in onCreate before setupToolbarAndTabs runs, so any presenter call made earlier
     * would throw for an uninitialized lateinit property.
     */
    lateinit var presenter: MainContract.MainPresenter
    /**
     * Created in setupToolbarAndTabs; its items are ProjectSection values built by ProjectManager
     * from the presenter's projects and teams.
     */
    private lateinit var groupSpinner: OperationSpinner<ProjectSection>
    private lateinit var syncTextView: TextView
    /**
     * Stays null until the issue tab is first shown, then is kept in the toolbar and only toggled
     * between visible and gone.
     */
    private var issueRecordTextView: TextView? = null
    /**
     * True while the sync hint icon is on the label; it is written inside runOnUiThread, so the
     * early-return guards see the last change that has actually run.
     */
    private var syncing = false
    /**
     * Last project picked in the spinner; doChangeProject ignores a repeat of it, and
     * resetProjects clears it so the next pick always goes through.
     */
    private var selectedProjectId: Long? = null
    private var intentIdsApplied = false
    /**
     * True between onResume and onPause, and returned by isForeground.
     */
    private var resumed = false
    /**
     * Decided once from the team code in setupToolbarAndTabs; it gates showStatisticsTab and the
     * presenter's syncIfNeeded call in onResume.
     */
    private var statisticsTabEnabled = true

    /**
     * Found by tab tag, so it is null until the tab host has created that tab's fragment; callers
     * therefore use safe calls.
     */
    private val taskListFragment: TaskListFragment?
        get() {
            val fragment = supportFragmentManager.findFragmentByTag(TaskListFragment.TAG)
            return if (fragment !is TaskListFragment) {
                null
            } else fragment

        }

    private val projectIssueListFragment: ProjectIssueListFragment?
        get() {
            val fragment = supportFragmentManager.findFragmentByTag(ProjectIssueListFragment.TAG)
            return if (fragment !is ProjectIssueListFragment) {
                null
            } else fragment
        }

    override fun isToolbarEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.building_activity_main_tab)
        // Registered here and unregistered in onDestroy, bracketing the activity's whole lifetime.
        BuildingSyncHelper.instance.register()

        presenter = MainPresenterImpl(this, this)
        // Order matters: the toolbar views and tabs must exist before presenter.start, because
        // presenter callbacks touch groupSpinner, syncTextView and tabhost.
        setupToolbarAndTabs()
        presenter.start()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Runs on every resume, so the project list picks up changes made while another screen was
        // in front.
        presenter.refreshProjects()
        if (statisticsTabEnabled) {
            presenter.syncIfNeeded()
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onStop() {
        super.onStop()
        // The presenter is only stopped here; it is detached later, in onDestroy.
        presenter.stop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val supportFragmentManager = supportFragmentManager

        // Only the fragment of the current tab, looked up by its tab tag, receives the result;
        // fragments in other tabs do not.
        val currentFragment = supportFragmentManager.findFragmentByTag(tabhost.currentTabTag)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The back-press listener is looked up by the issue-record string resource used as a tag,
        // not by any tab tag.
        val tagName = getString(R.string.building_fragment_issue_record)
        val fragment = supportFragmentManager.findFragmentByTag(tagName)

        // 返回键消费入口，由 fragment 来处理
        if (fragment != null && fragment is BaseFragment.OnBackPressedListener) {
            val fragmentConsume = (fragment as BaseFragment.OnBackPressedListener).onBackPressed()
            if (fragmentConsume) {
                return
            }
        }

        // Without the feature, back falls straight to the default handling and no sync check is
        // made.
        if (BizCoreHelper.isFeatureEnabled(this)) {
            val planKey = BuildingCategoryHelper.getPlanKey()
            // Exiting waits for the SyncServiceBinder callback. While the building plan is running, back
            // only shows a toast; otherwise the default back handling runs from inside the
            // callback.
            SyncServiceBinder.bind(this) { syncService ->
                if (syncService.isSyncing(planKey) == true) {
                    ToastUtils.show(this@MainHouseActivity, getString(R.string.syncing_no_exit))
                } else {
                    super@MainHouseActivity.onBackPressed()
                }
            }
        } else {
            super.onBackPressed()
        }

    }

    private fun setupToolbarAndTabs() {
        if (!BizCoreHelper.isFeatureEnabled(this)) {
            showNoLoginHint()
        }

        // Toolbar
        setToolbarTitle("")
        syncTextView = TextView(this).apply {
            text = this@MainHouseActivity.getString(R.string.sync_all)
            setTextColor(Color.WHITE)
            // The dimension is applied as raw pixels, so the label matches the primary text size
            // without another density scaling step.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@MainHouseActivity.resources.getDimension(R.dimen.primary_text_size))
            setPadding(0, 0, 30, 0)
            setOnClickListener {
                // Rapid repeated taps are dropped, so a double tap cannot start two syncs.
                if (ClickUtils.isFastDoubleClick()) {
                    return@setOnClickListener
                }

                syncCurrentProject()
            }
        }
        toolbar.addView(syncTextView, Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.FILL_PARENT, Gravity.RIGHT))

        // Tab
        tabhost.setup(this, supportFragmentManager, R.id.realtabcontent)
        // A transparent divider removes the lines between tab indicators.
        tabhost.tabWidget.dividerDrawable = ColorDrawable(Color.TRANSPARENT)

        // Titles are read by index: 0 for tasks, 1 for issues, 2 for statistics and 4 for
        // settings.
        val tabStrings = resources.getStringArray(R.array.building_main_tab_title_array)
        tabhost.addTab(
                tabhost.newTabSpec(TaskListFragment.TAG)
                        .setIndicator(TabIndicatorHelper.createIndicator(this, R.drawable.ic_tab_todo_task_normal, tabStrings[0]) ),
                TaskListFragment::class.java, null)

        // These flags configure the issue list inside this screen: no bottom bar, no apartment,
        // and the whole area path shown.
        val args = Bundle()
        args.putBoolean("SHOW_BOTTOM_BAR", false)
        args.putBoolean("SHOW_WHOLE_AREA_PATH", true)
        args.putBoolean("SHOW_APARTMENT", false)
        tabhost.addTab(
                tabhost.newTabSpec(ProjectIssueListFragment.TAG)
                        .setIndicator(TabIndicatorHelper.createIndicator(this, R.drawable.ic_issue_list, tabStrings[1]) ),
                ProjectIssueListFragment::class.java, args)

        val teamCode = UserSetting.getInstance().teamCode
        // Enabled when the team code is empty or equals one of the two listed codes; for example,
        // an empty code gives true and any other non-empty code gives false.
        statisticsTabEnabled = TextUtils.isEmpty(teamCode) || teamCode == "fhys" || teamCode == "rhyf"
        // The statistics tab is always added as the third tab, so getChildAt(2) in the show and
        // hide methods finds it; statisticsTabEnabled only affects its visibility.
        tabhost.addTab(
                tabhost.newTabSpec(StatisticsSelectProjectFragment.TAG)
                        .setIndicator(TabIndicatorHelper.createIndicator(this, R.drawable.ic_tab_progress_statistics_normal, tabStrings[2]) ),
                StatisticsSelectProjectFragment::class.java, null)

        var settingString = tabStrings[4]
        // The setting fragment type depends on the feature flag; the tab listener handles both
        // tags the same way.
        if (BizCoreHelper.isFeatureEnabled(this)) {
            tabhost.addTab(
                    tabhost.newTabSpec(SettingList4CombineFragment.TAG)
                            .setIndicator(TabIndicatorHelper.createIndicator(this, R.drawable.ic_tab_setting_normal, settingString) ),
                    SettingList4CombineFragment::class.java, null)
        } else {
            tabhost.addTab(
                    tabhost.newTabSpec(SettingListFragment.TAG)
                            .setIndicator(TabIndicatorHelper.createIndicator(this, R.drawable.ic_tab_setting_normal, settingString) ),
                    SettingListFragment::class.java, null)
        }

        // Each branch resets the toolbar: only the task tab shows the sync label and spinner, and
        // only the issue tab shows the issue-record title.
        tabhost.setOnTabChangedListener { tabId ->
            if (tabId == TaskListFragment.TAG) {
                hideIssueRecordTitle()
                refreshToolbarMenu()
                showSyncControls()
                setToolbarTitle("")
            } else if (tabId == ProjectIssueListFragment.TAG) {
                showIssueRecordTitle()
                hideSyncControls()
                refreshToolbarMenu()
                setToolbarTitle("")

                // The issue fragment is told it is visible on each switch to its tab; the cast
                // assumes that whatever sits under this tag is a BaseFragment.
                val fragment = supportFragmentManager.findFragmentByTag(ProjectIssueListFragment.TAG)
                fragment?.let {
                    (fragment as BaseFragment).setVisibleToUser(true)
                }
            } else if (tabId == StatisticsSelectProjectFragment.TAG) {
                hideIssueRecordTitle()
                hideSyncControls()
                refreshToolbarMenu()
                setToolbarTitle(getString(R.string.select_project))
            } else if (tabId == SettingListFragment.TAG || tabId == SettingList4CombineFragment.TAG) {
                hideIssueRecordTitle()
                hideSyncControls()
                refreshToolbarMenu()
                setToolbarTitle(getString(R.string.setting))
            }
        }

        // The showcase targets syncTextView, so it has to run after the label is created above.
        showSyncShowcase()

        // Project spinner
        groupSpinner = object : OperationSpinner<ProjectSection>(this) {

            override fun getItemText(item: ProjectSection): String {
                return item.name
            }
        }
        groupSpinner.setAdapter(ProjectSectionAdapter(ArrayList<ProjectSection>()))
        groupSpinner.setPadding(0, 20, 0, 20)
        groupSpinner.setOnOperationSpinnerListener(object : OperationSpinner.OnOperationSpinnerListener<ProjectSection> {

            override fun onSpinnerClick() {
                groupSpinner.showPopup()
            }

            override fun onItemSelected(item: ProjectSection) {
                // A spinner pick hands the section's project to doChangeProject, which stores it
                // and reloads the tabs.
                doChangeProject(item.project)
            }
        })
        // The spinner starts empty with the select-project text until showProjects fills it.
        resetGroupSpinner()
        toolbar.addView(groupSpinner, Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.FILL_PARENT, Gravity.LEFT))

        // The statistics tab starts hidden and becomes visible only through showStatisticsTab, and
        // only when statisticsTabEnabled is true.
        hideStatisticsTab()
    }

    private fun syncCurrentProject() {
        // An empty spinner means the user has no project, so a toast is shown and no sync starts.
        if (groupSpinner.getItemCount() <= 0) {
            ToastUtils.show(this, getString(R.string.not_join_project))
            return
        }

        val projectId = BusinessInfoManager.getInstance().projectId
        // Without a valid stored project the popup opens so the user picks one first; only with a
        // valid id does the task fragment run syncAll.
        if (projectId == null || projectId == BizConstant.LONG_INVALID_NUMBER) {
            groupSpinner.showPopup()
            return
        }
        taskListFragment?.syncAll()
    }

    override fun onProjectsChanged() {
        projectIssueListFragment?.refresh()
        showProjects()
        // After a project change the sync label goes back to its idle state.
        updateSyncState(MainPresenterImpl.SYNC_STATE_IDLE)
    }

    override fun showProjects() {
        if (intentIdsApplied) {
            return
        }

        val intent = intent
        // Missing extras read as the invalid constant, so the two flags below are true only when
        // the intent carried real ids.
        val projectId = intent.getLongExtra("PROJECT_ID",
                BizConstant.LONG_INVALID_NUMBER)
        val teamId = intent.getLongExtra("TEAM_ID",
                BizConstant.LONG_INVALID_NUMBER)
        val isProjectModified = projectId != BizConstant.LONG_INVALID_NUMBER
        val isTeamModified = teamId != BizConstant.LONG_INVALID_NUMBER
        // Set only when the intent carried a team or project id, and set before the projects load.
        // Such an intent is applied once even if its project list comes back empty. Without ids,
        // every onProjectsChanged call runs this selection again.
        intentIdsApplied = isTeamModified || isProjectModified
        // The presenter filters the projects by the intent's team and project ids.
        val projectList = presenter.getProjects(teamId, projectId)

        // With no projects, the stored id is cleared, the task list is emptied and the spinner
        // shows the no-project text.
        if (CollectionUtils.isEmpty(projectList)) {
            resetProjectSelection(true)
            return
        }

        // The spinner is filled with the sections before any of the selectItem calls below.
        groupSpinner.setData(ProjectManager.getInstance().buildProjectSections(projectList, presenter.getTeams()))
        // A project id given without a team id matches none of these branches, so the spinner
        // keeps the data just set and its current text.
        if (isTeamModified && isProjectModified) { // 有团队和项目 ID 时显示对应的团队和项目
            // getProject may give null, and then showSelectedProject leaves the spinner as it is.
            showSelectedProject(presenter.getProject(projectId))
        } else if (isTeamModified && !isProjectModified) { // 有团队无项目 ID 时只有一个项目显示对应项目，大于一个项目显示“选择工程”
            if (projectList.size == 1) {
                showSelectedProject(projectList[0])
            } else {
                resetProjectSelection(false)
            }

        } else if (!isTeamModified && !isProjectModified) { // 无团队和项目 ID
            // 团队无变化时——上次有选的时候显示上次的，
            // 上次没选但只有一个项目时显示唯一项目，如果有多个项目时显示“选择工程”
            val businessInfoManager = BusinessInfoManager.getInstance()
            val oldProjectId = businessInfoManager.projectId
            // For example, a stored id of 42 reselects project 42 even when the list holds several
            // projects.
            if (oldProjectId != null && oldProjectId != BizConstant.LONG_INVALID_NUMBER) {
                showSelectedProject(presenter.getProject(oldProjectId))
            } else {
                if (projectList.size == 1) {
                    showSelectedProject(projectList[0])
                } else {
                    resetProjectSelection(false)
                }
            }

        }
    }

    private fun showSelectedProject(project: Project?) {

        // With a null project the spinner keeps whatever text it showed before.
        if (project != null) {
            groupSpinner.selectItem(ProjectSection(project))
        }
    }

    private fun resetProjectSelection(isProjectListEmpty: Boolean) {
        val businessInfoManager = BusinessInfoManager.getInstance()
        // With the invalid constant stored, the next tap on the sync label opens the popup instead
        // of syncing.
        businessInfoManager.projectId = BizConstant.LONG_INVALID_NUMBER

        taskListFragment?.clearTasks()

        if (isProjectListEmpty) {
            groupSpinner.setSpinnerText(getString(R.string.no_project))
        } else {
            groupSpinner.setSpinnerText(getString(R.string.select_project))
        }
    }


    /**
     * 点击某个工程事件
     *
     * @param project
     */
    private fun doChangeProject(project: Project) {

        // Picking the same project again does nothing: no cancel, no state reset and no reload.
        if (project.id == selectedProjectId) {
            return
        }
        selectedProjectId = project.id
        val businessInfoManager = BusinessInfoManager.getInstance()
        // The sync's plan is stopped before the business project id changes below; the same project keeps its sync.
        if (project.id != businessInfoManager.projectId) {
            // The cancel runs in the binder callback and uses the fixed PLAN_ID, not the project.
            SyncServiceBinder.bind(this) { syncService -> syncService.cancelSync(BuildingCategoryHelper.PLAN_ID) }
        }

        businessInfoManager.projectId = project.id
        updateSyncState(MainPresenterImpl.SYNC_STATE_IDLE)

        val taskListFragment = taskListFragment
        // Tasks are reloaded for the new id before the issue list is refreshed.
        taskListFragment?.loadTasks(project.id)
        projectIssueListFragment?.refresh()
    }

    override fun updateSyncState(index: Int) {
        presenter.setSyncState(index)
    }

    override fun setSyncText(text: String) {
        syncTextView.text = text
    }

    override fun showSyncHint() {
        if (syncing) {
            return
        }
        // Callers may be off the main thread, so the view change and the flag update are posted to
        // the UI thread.
        runOnUiThread {
            val img = resources.getDrawable(R.drawable.ic_sync_hint)
            // setCompoundDrawables draws the icon with these bounds as given, here 20 by 20
            // pixels.
            img.setBounds(0, 0, 20, 20)
            syncTextView.setCompoundDrawables(img, null, null, null)
            syncTextView.compoundDrawablePadding = 10
            syncing = true
        }

    }

    override fun hideSyncHint() {
        if (!syncing) {
            return
        }
        runOnUiThread {
            syncTextView.setCompoundDrawables(null, null, null, null)
            syncing = false
        }
    }

    /**
     * 新手引导
     */
    override fun showSyncShowcase() {
        ShowcaseHelper.Builder(this)
                .setTarget(syncTextView)
                .setDefaultStyle()
                .setDismissText(getString(R.string.building_showcase_i_know))
                .setContentText(getString(R.string.building_showcase_click_here_to_sync_all))
                .setDismissOnTouch(true)
                .show()
    }

    private fun showSyncControls() {
        syncTextView.visibility = View.VISIBLE
        groupSpinner.visibility = View.VISIBLE
    }

    private fun hideSyncControls() {
        syncTextView.visibility = View.GONE
        groupSpinner.visibility = View.GONE
    }

    override fun resetProjects() {
        resetGroupSpinner()
        selectedProjectId = null
        // The emptied spinner is filled again from the intent's extras, so it keeps their choice.
        intentIdsApplied = false
        presenter.refreshProjects()
    }

    override fun showStatisticsTab() {
        if (!statisticsTabEnabled) {
            return
        }
        val tabWidget = tabhost.tabWidget
        // Child 2 is the statistics tab, the third tab added in setupToolbarAndTabs.
        val statisticsTabView = tabWidget.getChildAt(2)
        statisticsTabView.visibility = View.VISIBLE
    }

    override fun hideStatisticsTab() {
        val tabWidget = tabhost.tabWidget
        val statisticsTabView = tabWidget.getChildAt(2)
        statisticsTabView.visibility = View.GONE
    }

    private fun showIssueRecordTitle() {
        // Built once and centered in the toolbar; later calls only make it visible again.
        if (issueRecordTextView == null) {
            issueRecordTextView = TextView(this)
            issueRecordTextView!!.text = this.resources.getString(R.string.building_issue_record)
            issueRecordTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(R.dimen.primary_text_size))
            issueRecordTextView!!.setTextColor(Color.WHITE)
            val layoutParams = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.FILL_PARENT)
            layoutParams.gravity = Gravity.CENTER
            toolbar.addView(issueRecordTextView, layoutParams)
        }
        if (issueRecordTextView != null) {
            issueRecordTextView!!.visibility = View.VISIBLE
        }
    }

    private fun hideIssueRecordTitle() {
        if (issueRecordTextView != null) {
            issueRecordTextView!!.visibility = View.GONE
        }
    }

    private fun resetGroupSpinner() {
        // Used both at startup and by resetProjects: no items, plus the select-project prompt.
        groupSpinner.setData(ArrayList())
        groupSpinner.setSpinnerText(getString(R.string.select_project))
    }

    override fun isForeground(): Boolean {
        return resumed
    }

    override fun onDestroy() {
        // Detaching happens before super.onDestroy, so presenter callbacks stop before the views
        // are torn down.
        presenter.detach()
        BuildingSyncHelper.instance.unregister(this)
        super.onDestroy()
    }

    override fun hideProjectControls() {
        // The project controls are the same sync label and spinner that the tab listener hides.
        hideSyncControls()
    }

    // This screen has no search icon.
    override fun hideSearchIcon() {
    }

    override fun setTitle(title: String) {
        // The title goes to the toolbar through BaseActivity's setToolbarTitle.
        setToolbarTitle(title)
    }
}
