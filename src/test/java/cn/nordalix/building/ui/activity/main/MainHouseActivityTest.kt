/*
 * Robolectric tests for the house main screen against a stub server. They check whether the
 * statistics tab shows for a user's team code, and that sync-all opens the project list when no
 * project is chosen. They also check that changing project ends a running sync and that the
 * drawable hint on the sync text follows the chosen project's local tasks. Further tests cover the
 * sync started on resume for a chosen but unsynced project, and a changed project list that keeps
 * a sync running. A running sync is simulated by starting the building plan with a Runnable
 * blocked on a CountDownLatch, which each test releases in a `finally` block.
 */
package cn.nordalix.building.ui.activity.main

import android.content.Intent
import android.view.View
import android.widget.TabHost
import cn.fenlelix.houseqmapp.loginAs
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.building.R
import cn.nordalix.building.biz.manager.BusinessInfoManager
import cn.nordalix.building.biz.manager.ProjectManager
import android.widget.ListView
import android.widget.TextView
import cn.fenlelix.houseqmapp.tap
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask
import cn.nordalix.bizcore.db.dataobject.common.Project
import cn.nordalix.bizcore.db.dataobject.common.Team
import cn.nordalix.bizsync.base.SyncService
import cn.nordalix.building.biz.service.TaskService
import cn.nordalix.building.biz.sync.SyncStateManager
import cn.nordalix.building.config.BuildingCategoryHelper
import cn.nordalix.widget.spinner.OperationSpinner
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MainHouseActivityTest {
    @Before
    fun server() = StubServer.startForApp()

    /** Logs in, opens the house screen, and answers its statistics tab once the server has answered. */
    private fun statisticsTabAfterLogin(user: String, password: String): View {
        loginAs(user, password)
        // An explicit intent with no extras, so the project comes from the login and the server.
        val activity = Robolectric.buildActivity(MainHouseActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainHouseActivity::class.java)).setup().get()
        // Waits until the teams are pulled and a project id is stored, because the tab's
        // visibility depends on both.
        waitUntil { ProjectManager.getInstance().teams.isNotEmpty() && BusinessInfoManager.getInstance().projectId != null }
        return activity.findViewById<TabHost>(R.id.tabhost).tabWidget.getChildAt(2)
    }

    @Test
    fun aTeamCodeThatTheCodeNamesShowsStatistics() {
        val tab = statisticsTabAfterLogin("zhangsan", "zs123456")
        // The tab becomes visible only after the server answers, hence the poll.
        waitUntil { tab.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, tab.visibility)
    }

    private fun toolbarViews(activity: MainHouseActivity) =
        (0 until activity.getToolbar().childCount).map { activity.getToolbar().getChildAt(it) }

    @Test
    fun syncAllAsksForAProjectAndAChangeOfProjectCancelsTheSyncAndMovesTheHint() {
        loginAs("zhangsan", "zs123456")
        val activity = Robolectric.buildActivity(MainHouseActivity::class.java).setup().get()
        waitUntil { ProjectManager.getInstance().teams.isNotEmpty() }
        // A task for project 201 is saved locally, giving 201 local tasks and leaving 202 without
        // any.
        TaskService.getInstance().saveTasks(listOf(BuildingTask().apply { task_id = 301; project_id = 201; name = "一期"; category_cls = 21 }))
        val spinner = toolbarViews(activity).filterIsInstance<OperationSpinner<*>>().first()
        val syncText = toolbarViews(activity).filterIsInstance<TextView>().first { it.text == activity.getString(R.string.sync_all) }
        // No project chosen yet: sync all opens the projects.
        tap(syncText)
        // Comparing the nullable `isShowing` with true also fails when no popup was opened at all.
        assertEquals(true, shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing)
        // Dismissing this popup makes the spinner's popup the latest one when `choose` looks it
        // up.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.dismiss()

        // The house screen's sync runs as the building plan; a change of project ends it.
        val running = CountDownLatch(1)
        // The plan's only step blocks on the latch, so the sync stays running until the latch is
        // counted down.
        SyncService.getInstance().startPlan(BuildingCategoryHelper.PLAN_ID, BuildingCategoryHelper.getPlanKey(),
            listOf(Runnable { running.await() })) { }
        try {
            // Choosing project 201 must end the blocked sync even though its step has not
            // returned.
            choose(spinner, 1)
            waitUntil { !SyncStateManager.getInstance().isSyncing }
            assertFalse(SyncStateManager.getInstance().isSyncing)
        } finally {
            // Releases the blocked step so its thread does not outlive the test, even when an
            // assertion failed.
            running.countDown()
        }
        // 201 has its tasks here, 202 none yet: the hint is the chosen project's.
        assertNull(syncText.compoundDrawables[0])
        // Project 202 has no local tasks, so the sync text gains a left drawable.
        choose(spinner, 2)
        assertEquals(202L, BusinessInfoManager.getInstance().projectId)
        assertNotNull(syncText.compoundDrawables[0])
    }

    private fun choose(spinner: OperationSpinner<*>, position: Int) {
        // Opens the spinner, then clicks a row in the popup list it showed.
        spinner.performClick()
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        list.performItemClick(null, position, position.toLong())
    }

    @Test
    fun onResumeTheChosenProjectNotSyncedHereIsSynced() {
        loginAs("zhangsan", "zs123456")
        // As an earlier start left them: the projects kept, 201 chosen, its tasks not synced yet.
        ProjectManager.getInstance().saveProjects(listOf(201L to "滨江花园一期", 202L to "滨江花园二期").map {
            Project().apply { id = it.first; name = it.second; team_id = 11L } }, listOf(Team().apply { id = 11L; team_name = "华东质检一组" }))
        // Choosing 201 before the screen exists means the resume itself has to start the sync.
        BusinessInfoManager.getInstance().setProjectId(201L)
        Robolectric.buildActivity(MainHouseActivity::class.java).setup()
        // Longer timeouts, because the tasks are pulled from the stub server; two tasks are
        // expected for 201.
        waitUntil(20_000) { TaskService.getInstance().getTasksByProject(201L).isNotEmpty() }
        // Waiting for the sync to end keeps the task count from changing under the assertion.
        waitUntil(20_000) { !SyncStateManager.getInstance().isSyncing }
        assertEquals(2, TaskService.getInstance().getTasksByProject(201L).size)
    }

    @Test
    fun aChangedProjectListKeepsTheRunningSyncOfTheChosenProjectAndItsText() {
        loginAs("zhangsan", "zs123456")
        // An older stored list, 201 chosen, and its sync running.
        ProjectManager.getInstance().saveProjects(listOf(Project().apply { id = 201L; name = "滨江花园一期"; team_id = 11L }),
            listOf(Team().apply { id = 11L; team_name = "华东质检一组" }))
        BusinessInfoManager.getInstance().setProjectId(201L)
        val running = CountDownLatch(1)
        // The sync starts before the activity is built, so the screen has to pick up a sync
        // already in progress.
        SyncService.getInstance().startPlan(BuildingCategoryHelper.PLAN_ID, BuildingCategoryHelper.getPlanKey(),
            listOf(Runnable { running.await() })) { }
        try {
            val activity = Robolectric.buildActivity(MainHouseActivity::class.java).setup().get()
            val spinner = toolbarViews(activity).filterIsInstance<OperationSpinner<*>>().first()
            // Three items show that the server's list replaced the stored one, and the sync must
            // still be running with its syncing text.
            waitUntil { spinner.getItemCount() == 3 }
            assertEquals(3, spinner.getItemCount())
            assertTrue(SyncStateManager.getInstance().isSyncing)
            assertTrue(toolbarViews(activity).filterIsInstance<TextView>().any { it.text == activity.getString(R.string.syncing) })
        } finally {
            running.countDown()
        }
    }

    @Test
    fun anotherTeamCodeHidesStatistics() {
        val tab = statisticsTabAfterLogin("lisi", "ls123456")
        // The statistics projects come back within a second; the tab stays hidden all the same.
        waitUntil(1_000) { false }
        assertEquals(View.GONE, tab.visibility)
        // This user still ends up with project 203 chosen.
        assertEquals(203L, BusinessInfoManager.getInstance().projectId)
    }
}
