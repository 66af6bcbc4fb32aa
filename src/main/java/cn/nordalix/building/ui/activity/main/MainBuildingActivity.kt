/*
 * Hosts the main tab screen: tasks, project issues, statistics, guide book and settings, with a
 * sync-all label and a project spinner added to the toolbar. A presenter created in onCreate
 * drives it, and the activity answers through the MainContract.MainView overrides: showProjects
 * fills the spinner and setSyncText, showSyncHint and hideSyncHint update the sync label. Choosing
 * a spinner item runs changeProject, which stores the id in BusinessInfoManager, cancels the
 * running sync, resets the sync state and makes the task and issue fragments reload. Fragments are
 * found by their tab tag through supportFragmentManager, so each lookup returns null until that
 * tab's fragment has been added.
 */
package cn.nordalix.building.ui.activity.main

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.nordalix.bizbase.BizConstant
import cn.nordalix.bizcore.db.dataobject.common.Project
import cn.nordalix.bizcore.helper.AppModeHelper
import cn.nordalix.bizsync.util.SyncServiceBinder
import cn.nordalix.building.R
import cn.nordalix.building.biz.helper.BuildingSyncHelper
import cn.nordalix.building.biz.manager.BusinessInfoManager
import cn.nordalix.building.biz.manager.ProjectManager
import cn.nordalix.building.biz.manager.SettingManager
import cn.nordalix.building.biz.presenter.MainContract
import cn.nordalix.building.biz.presenter.MainPresenterImpl
import cn.nordalix.building.biz.sync.SyncListener
import cn.nordalix.building.config.BuildingCategoryHelper
import cn.nordalix.building.config.ShowcaseConfig
import cn.nordalix.building.domain.biz.ProjectSection
import cn.nordalix.building.ui.MainTabActivity
import cn.nordalix.building.ui.adapter.ProjectSectionAdapter
import cn.nordalix.building.ui.fragment.GuideBookFragment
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
import cn.nordalix.widget.fragment.BaseFragment
import cn.nordalix.widget.showcase.ShowcaseHelper
import cn.nordalix.widget.spinner.OperationSpinner
import kotlinx.android.synthetic.main.building_activity_main_tab.*

class MainBuildingActivity : BaseActivity(), MainContract.MainView, SyncListener, MainTabActivity {

    // Assigned in onCreate; onResume, onStop and onDestroy all call it, so none of them may run
    // before onCreate has set it.
    lateinit var presenter: MainContract.MainPresenter

    // Lists project sections, each wrapping a Project. It is lateinit because it is built in
    // initTabs, after tvSync.
    private lateinit var groupSpinner: OperationSpinner<ProjectSection>
    private lateinit var tvSync: TextView
    // Stays null until the issue tab is first shown; showIssueRecordView then creates it and adds
    // it to the toolbar once.
    private var tvIssueRecord: TextView? = null

    // Tells whether the hint drawable is on tvSync, so repeated show or hide calls return early.
    // It is changed inside the runOnUiThread block, so a second call made before that block runs
    // can post the same work again.
    private var syncHintShown = false

    // Id last passed to changeProject; picking the same id again returns early. resetProjects
    // clears it, so after a reset the same project reloads.
    private var lastProjectId: Long? = null
    // Set by showProjects when the intent carries a project or team id. While it is true, later
    // showProjects calls return at once, so refreshes do not replace the choice; resetProjects
    // clears it.
    private var projectChanged = false

    // True between onResume and onPause, and returned by isForeground.
    private var resumed = false

    // The layout must be set before initTabs reads the tab host, and presenter.start runs only
    // after the tabs, spinner and sync label exist.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.building_activity_main_tab)

        // Paired with unregister in onDestroy.
        BuildingSyncHelper.instance.register()
        presenter = MainPresenterImpl(this, this)

        initTabs()
        presenter.start()
    }

    // Each return to the screen reloads the project list and checks the sync hint again.
    override fun onResume() {
        super.onResume()
        resumed = true
        presenter.refreshProjects()
        presenter.checkSyncHint()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onStop() {
        super.onStop()
        // Stops the presenter on every stop; it is detached only in onDestroy.
        presenter.stop()
    }

    // Only the fragment of the current tab gets the result, because the tab host adds each
    // fragment under its tab tag.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = this.supportFragmentManager
                .findFragmentByTag(this.tabhost.currentTabTag)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    // The fragment is looked up by a string-resource tag, not by ProjectIssueListFragment.TAG. If
    // none is found, or it does not handle the event, the exit checks below run.
    override fun onBackPressed() {
        // 优先让子Fragment处理back事件
        val fragment = supportFragmentManager.findFragmentByTag(getString(R.string.building_fragment_issue_record))
        if (fragment != null && fragment is BaseFragment.OnBackPressedListener && fragment.onBackPressed()) {
            return
        }

        if (AppModeHelper.isCombineApp(this)) {
            val planKey = BuildingCategoryHelper.getPlanKey()
            // The sync service answers in a callback, and exit happens only there. A null from
            // isSyncing counts as not syncing, so the activity closes.
            SyncServiceBinder.bind(this) {
                if (it.isSyncing(planKey) == true) {
                    ToastUtils.show(this@MainBuildingActivity, getString(R.string.syncing_no_exit))
                } else {
                    super.onBackPressed()
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    // Adds the five tabs in a fixed order: 0 tasks, 1 issues, 2 statistics, 3 guide book, 4
    // settings. updateGuideBookTab and the statistics tab methods address tabs by index 3 and 2,
    // so reordering them breaks those methods. The title array must hold at least five entries.
    private fun initTabs() {
        if (!AppModeHelper.isCombineApp(this)) {
            hideNavigationIcon()
        }

        setToolbarTitle("")

        // Right-aligned toolbar label. A click is debounced by ClickUtils, then goes to
        // refreshTaskList.
        tvSync = TextView(this).apply {
            text = getString(R.string.sync_all)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                    R.dimen.primary_text_size))
            setPadding(0, 0, 30, 0)
        }
        tvSync.setOnClickListener {
            if (ClickUtils.isFastDoubleClick()) return@setOnClickListener
            refreshTaskList()
        }
        val layoutParamsHint = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT).apply {
            this.gravity = Gravity.RIGHT
        }
        getToolbar().addView(tvSync, layoutParamsHint)

        // setup must come before any addTab call.
        tabhost.setup(this, supportFragmentManager, R.id.realtabcontent)
        val tabWidget = tabhost.tabWidget
        tabWidget.dividerDrawable = ColorDrawable(Color.TRANSPARENT)

        val tabTitleArray = resources.getStringArray(R.array.building_main_tab_title_array)
        val tabHelper = TabIndicatorHelper
        var indicator = tabHelper.createIndicator(this, R.drawable.ic_tab_todo_task_normal, tabTitleArray[0])
        var tabSpec = tabhost.newTabSpec(TaskListFragment.TAG).setIndicator(indicator)
        tabhost.addTab(tabSpec, TaskListFragment::class.java, null)

        indicator = tabHelper.createIndicator(this, R.drawable.ic_issue_list, tabTitleArray[1])
        tabSpec = tabhost.newTabSpec(ProjectIssueListFragment.TAG).setIndicator(indicator)
        // Arguments for the issue list on this tab: no bottom bar, the whole area path shown,
        // apartments hidden.
        val bundle = Bundle().apply {
            this.putBoolean("SHOW_BOTTOM_BAR", false)
            this.putBoolean("SHOW_WHOLE_AREA_PATH", true)
            this.putBoolean("SHOW_APARTMENT", false)
        }
        tabhost.addTab(tabSpec, ProjectIssueListFragment::class.java, bundle)

        indicator = tabHelper.createIndicator(this, R.drawable.ic_tab_progress_statistics_normal, tabTitleArray[2])
        tabSpec = tabhost.newTabSpec(StatisticsSelectProjectFragment.TAG).setIndicator(indicator)
        tabhost.addTab(tabSpec, StatisticsSelectProjectFragment::class.java, null)

        indicator = tabHelper.createIndicator(this, R.drawable.ic_tab_guide_book_normal, tabTitleArray[3])
        tabSpec = tabhost.newTabSpec(GuideBookFragment.TAG).setIndicator(indicator)
        tabhost.addTab(tabSpec, GuideBookFragment::class.java, null)

        // Both app modes put a settings tab at index 4 with different fragments; the tab change
        // listener accepts either tag.
        if (AppModeHelper.isCombineApp(this)) {
            indicator = tabHelper.createIndicator(this, R.drawable.ic_tab_setting_normal, tabTitleArray[4])
            tabSpec = tabhost.newTabSpec(SettingList4CombineFragment.TAG).setIndicator(indicator)
            tabhost.addTab(tabSpec, SettingList4CombineFragment::class.java, null)
        } else {
            indicator = tabHelper.createIndicator(this, R.drawable.ic_tab_setting_normal, tabTitleArray[4])
            tabSpec = tabhost.newTabSpec(SettingListFragment.TAG).setIndicator(indicator)
            tabhost.addTab(tabSpec, SettingListFragment::class.java, null)
        }

        // Sets the toolbar for each tab. The sync label and spinner show only on the task tab, the
        // guide book hides the toolbar entirely, and the issue tab also marks its fragment visible
        // to the user.
        tabhost.setOnTabChangedListener { tag ->
            if (tag == TaskListFragment.TAG) {
                hideIssueRecordView()
                showToolbar()
                showSyncAndSpinner()
                setToolbarTitle("")
            } else if (tag == ProjectIssueListFragment.TAG) {
                showIssueRecordView()
                hideSyncAndSpinner()
                showToolbar()
                setToolbarTitle("")
                this.supportFragmentManager.findFragmentByTag(ProjectIssueListFragment.TAG)?.let { (it as BaseFragment).setVisibleToUser(true) }
            } else if (tag == StatisticsSelectProjectFragment.TAG) {
                hideIssueRecordView()
                hideSyncAndSpinner()
                showToolbar()
                setToolbarTitle(getString(R.string.select_project))
            } else if (tag == GuideBookFragment.TAG) {
                hideIssueRecordView()
                hideSyncAndSpinner()
                hideToolbar()
                setToolbarTitle("")
            } else if (tag == SettingListFragment.TAG || tag == SettingList4CombineFragment.TAG) {
                hideIssueRecordView()
                hideSyncAndSpinner()
                showToolbar()
                setToolbarTitle(getString(R.string.setting))
            }
        }

        // Both calls need the tab views and tvSync, so they run after those are created.
        updateGuideBookTab()
        showSyncShowcase()

        // Shows each section by name. A selected item hands its project to changeProject.
        groupSpinner = object : OperationSpinner<ProjectSection>(this@MainBuildingActivity) {
            override fun getItemText(item: ProjectSection): String {
                return item.name
            }
        }
        groupSpinner.setAdapter(ProjectSectionAdapter(ArrayList()))
        groupSpinner.setPadding(0, 20, 0, 20)
        groupSpinner.setOnOperationSpinnerListener(object : OperationSpinner.OnOperationSpinnerListener<ProjectSection> {
            override fun onSpinnerClick() {
                groupSpinner.showPopup()
            }

            override fun onItemSelected(item: ProjectSection) {
                changeProject(item.project)
            }
        })

        // The spinner starts empty and reads "select project" until showProjects fills it.
        resetGroupSpinner()
        val layoutParamsSpinner = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT).apply {
            this.gravity = Gravity.LEFT
        }
        getToolbar().addView(groupSpinner, layoutParamsSpinner)

        // The statistics tab starts hidden; showStatisticsTab is the only code that makes it
        // visible.
        hideStatisticsTab()
    }

    private fun refreshTaskList() {
        // An empty spinner means the user is in no project. A missing or reset stored id opens the
        // popup to choose one before syncing.
        if (groupSpinner.getItemCount() <= 0) {
            ToastUtils.show(this, getString(R.string.not_join_project))
            return
        }

        val projectId = BusinessInfoManager.getInstance().getProjectId()
        if (projectId == null || projectId == BizConstant.LONG_INVALID_NUMBER) {
            groupSpinner.showPopup()
            return
        }

        // No sync runs if the task fragment has not been added yet.
        val taskListFragment = getTaskListFragment()
        taskListFragment?.syncAll()
    }

    // Tab 3 is the guide book. It is always hidden in combined app mode; otherwise the stored
    // setting decides. It is checked again on every onProjectsChanged.
    private fun updateGuideBookTab() {
        if (AppModeHelper.isCombineApp(this)) {
            val tabGroup = tabhost.tabWidget
            val viewGuideTab = tabGroup.getChildAt(3)
            viewGuideTab.visibility = View.GONE
        } else {
            if (SettingManager.getInstance().isShowGuideBook()) {
                val tabGroup = tabhost.tabWidget
                val viewGuideTab = tabGroup.getChildAt(3)
                viewGuideTab.visibility = View.VISIBLE
            } else {
                val tabGroup = tabhost.tabWidget
                val viewGuideTab = tabGroup.getChildAt(3)
                viewGuideTab.visibility = View.GONE
            }
        }
    }

    // Refreshes the issue list, refills the spinner, resets the sync state to idle and rechecks
    // the guide book tab, in that order.
    override fun onProjectsChanged() {
        val projectIssueListFragment = getProjectIssueListFragment()
        projectIssueListFragment?.refresh()

        showProjects()

        updateSyncState(MainPresenterImpl.SYNC_STATE_IDLE)

        updateGuideBookTab()
    }

    // Both intent ids default to LONG_INVALID_NUMBER. With both ids, that project opens and
    // presenter.getProject must return it. With only a team id, a single project opens and several
    // ask the user to pick. With neither, the stored id wins, else a single project, else a
    // prompt. A project id without a team id matches no branch, which leaves the spinner filled
    // but unselected. Example: TEAM_ID 7 with two projects sets projectChanged, fills the spinner
    // and shows "select project"; later calls return early until resetProjects.
    override fun showProjects() {
        if (projectChanged) {
            return
        }

        val intent = intent
        val projectId = intent.getLongExtra("PROJECT_ID", BizConstant.LONG_INVALID_NUMBER)
        val teamId = intent.getLongExtra("TEAM_ID", BizConstant.LONG_INVALID_NUMBER)
        projectChanged = projectId != BizConstant.LONG_INVALID_NUMBER
                || teamId != BizConstant.LONG_INVALID_NUMBER
        val projects = presenter.getProjects(teamId, projectId)
        // No projects at all: the stored id is cleared, tasks are cleared and the spinner reads
        // "no project".
        if (CollectionUtils.isEmpty(projects)) {
            resetProject(true)
            return
        }
        groupSpinner.setData(ProjectManager.getInstance().buildProjectSections(projects, presenter.getTeams()))

        //如果带projectId才打开这个项目
        if (projectId != BizConstant.LONG_INVALID_NUMBER && teamId != BizConstant.LONG_INVALID_NUMBER) {
            addProjectToSpinner(presenter.getProject(projectId)!!)
        } else if (projectId == BizConstant.LONG_INVALID_NUMBER && teamId != BizConstant.LONG_INVALID_NUMBER) {
            //如果只带teamId
            if (projects.size == 1) {
                //只有一个项目
                addProjectToSpinner(projects[0])
            } else {
                resetProject(false)
            }
        } else if (projectId == BizConstant.LONG_INVALID_NUMBER && teamId == BizConstant.LONG_INVALID_NUMBER) {
            //判断上次有没有选中过项目
            val preBusinessProjectId = BusinessInfoManager.getInstance().getProjectId()
            if (preBusinessProjectId != null && preBusinessProjectId != BizConstant.LONG_INVALID_NUMBER) {
                addProjectToSpinner(presenter.getProject(preBusinessProjectId))
            } else {
                if (projects.size == 1) {
                    //只有一个项目
                    addProjectToSpinner(projects[0])
                } else {
                    resetProject(false)
                }
            }

        }
    }

    // Selects a new ProjectSection that wraps the project. A null project, for example a stored id
    // with no match, leaves the selection unchanged.
    private fun addProjectToSpinner(project: Project?) {
        project?.let {
            groupSpinner.selectItem(ProjectSection(it))
        }
    }

    // Storing the invalid id makes refreshTaskList open the spinner popup instead of syncing.
    // noProject chooses between the "no project" and "select project" text.
    private fun resetProject(noProject: Boolean) {
        BusinessInfoManager.getInstance().setProjectId(BizConstant.LONG_INVALID_NUMBER)

        val taskListFragment = getTaskListFragment()
        taskListFragment?.clearTasks()

        if (noProject) {
            groupSpinner.setSpinnerText(getString(R.string.no_project))
        } else {
            groupSpinner.setSpinnerText(getString(R.string.select_project))
        }
    }

    // Returns when the id equals lastProjectId. The sync cancel goes through the service callback,
    // so it may finish after the steps below. It cancels by BuildingCategoryHelper.PLAN_ID, while
    // onBackPressed checks getPlanKey().
    private fun changeProject(project: Project) {
        if (project.id == lastProjectId) {
            return
        }

        lastProjectId = project.id

        SyncServiceBinder.bind(this) {
            it.cancelSync(BuildingCategoryHelper.PLAN_ID)
        }

        // The new id is stored before the sync state, whose hint is the new project's, and before the task
        // and issue fragments reload.
        BusinessInfoManager.getInstance().setProjectId(project.id)
        updateSyncState(MainPresenterImpl.SYNC_STATE_IDLE)

        val taskListFragment = getTaskListFragment()
        taskListFragment?.loadTasks(project.id)

        val projectIssueListFragment = getProjectIssueListFragment()
        projectIssueListFragment?.refresh()
    }

    // Sync state is held by the presenter; the view only forwards it.
    override fun updateSyncState(value: Int) {
        presenter.setSyncState(value)
    }

    override fun setSyncText(text: String) {
        tvSync.text = text
    }

    // setCompoundDrawables draws with the drawable's own bounds, so the 20 by 20 pixel bounds must
    // be set first. runOnUiThread lets the presenter call this from any thread.
    override fun showSyncHint() {
        if (syncHintShown) {
            return
        }

        runOnUiThread {
            val drawable = resources.getDrawable(R.drawable.ic_sync_hint)
            drawable.setBounds(0, 0, 20, 20)
            tvSync.setCompoundDrawables(drawable, null, null, null)
            tvSync.compoundDrawablePadding = 10

            syncHintShown = true
        }
    }

    // Removes the hint drawable on the UI thread, and only when syncHintShown says it is present.
    override fun hideSyncHint() {
        if (!syncHintShown) {
            return
        }

        runOnUiThread {
            tvSync.setCompoundDrawables(null, null, null, null)

            syncHintShown = false
        }
    }

    // Points a showcase at tvSync that the user dismisses by touch. It is keyed by
    // ShowcaseConfig's sync-all id and set as single use.
    override fun showSyncShowcase() {
        ShowcaseHelper.Builder(this)
            .setTarget(tvSync)
            .setDefaultStyle()
            .setDismissText(getString(R.string.building_showcase_i_know))
            .setContentText(getString(R.string.building_showcase_click_here_to_sync_all))
            .setShowcaseId(ShowcaseConfig.getSyncAllShowcaseId())
            .setDismissOnTouch(true)
            .setSingleUse(true)
            .show()
    }

    // Together with hideSyncAndSpinner, toggles the controls the tab listener shows only on the
    // task tab.
    private fun showSyncAndSpinner() {
        tvSync.visibility = View.VISIBLE
        groupSpinner.visibility = View.VISIBLE
    }

    private fun hideSyncAndSpinner() {
        tvSync.visibility = View.GONE
        groupSpinner.visibility = View.GONE
    }

    // Empties the spinner and clears both guards, lastProjectId and projectChanged, before asking
    // for projects again, so the next showProjects call rebuilds everything.
    override fun resetProjects() {
        resetGroupSpinner()

        lastProjectId = null
        // The emptied spinner is filled again from the intent's extras, so it keeps their choice.
        projectChanged = false

        presenter.refreshProjects()
    }

    // Index 2 is the statistics tab added in initTabs.
    override fun showStatisticsTab() {
        val tabGroup = tabhost.tabWidget
        val tabViewRed = tabGroup.getChildAt(2)
        tabViewRed.visibility = View.VISIBLE
    }

    override fun hideStatisticsTab() {
        val tabGroup = tabhost.tabWidget
        val tabViewRed = tabGroup.getChildAt(2)
        tabViewRed.visibility = View.GONE
    }

    // Builds the centred toolbar title on first use; later calls only make it visible.
    private fun showIssueRecordView() {
        if (tvIssueRecord == null) {
            tvIssueRecord = TextView(this).apply {
                text = resources.getString(R.string.building_issue_record)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                        R.dimen.primary_text_size))
                setTextColor(Color.WHITE)
            }

            val layoutParams = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.MATCH_PARENT).apply {
                this.gravity = Gravity.CENTER
            }
            getToolbar().addView(tvIssueRecord, layoutParams)
        }

        tvIssueRecord?.visibility = View.VISIBLE
    }

    private fun hideIssueRecordView() {
        tvIssueRecord?.visibility = View.GONE
    }

    // Empty data plus the "select project" text; showProjects fills it later.
    private fun resetGroupSpinner() {
        groupSpinner.setData(ArrayList())
        groupSpinner.setSpinnerText(getString(R.string.select_project))
    }

    // The safe cast returns null when the tab's fragment has not been added yet.
    private fun getTaskListFragment(): TaskListFragment? {
        return supportFragmentManager.findFragmentByTag(TaskListFragment.TAG) as? TaskListFragment
    }

    private fun getProjectIssueListFragment(): ProjectIssueListFragment? {
        return supportFragmentManager.findFragmentByTag(ProjectIssueListFragment.TAG) as? ProjectIssueListFragment
    }

    // The presenter is detached and the sync helper unregistered before super.onDestroy runs.
    override fun onDestroy() {
        presenter.detach()

        BuildingSyncHelper.instance.unregister(this)

        super.onDestroy()
    }

    // Reports the resumed flag that onResume and onPause maintain.
    override fun isForeground(): Boolean {
        return resumed
    }

    // Always true for this activity.
    override fun isRootPage(): Boolean {
        return true
    }

    // Hides the sync label and the project spinner.
    override fun hideProjectControls() {
        hideSyncAndSpinner()
    }

    // This screen has no search icon.
    override fun hideSearchIcon() {
    }

    // Routes the title to the toolbar title.
    override fun setTitle(title: String) {
        setToolbarTitle(title)
    }

}
