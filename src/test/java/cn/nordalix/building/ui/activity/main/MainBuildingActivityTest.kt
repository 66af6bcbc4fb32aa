/*
 * Robolectric tests for the building main screen's project spinner and sync-all action, run
 * against a stub server started before each test. A test logs in through `loginAs`, which returns
 * the intent that login would start. It may then store a project id, builds the activity from that
 * intent and waits until ProjectManager holds teams. Spinner and sync views are found among the
 * toolbar's children by type and, for sync, by text. The tests cover how the chosen project is
 * resolved: none, a single project, a stored id, intent extras, and a stored list that differs
 * from the server's.
 */
package cn.nordalix.building.ui.activity.main

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import cn.fenlelix.houseqmapp.loginAs
import cn.fenlelix.houseqmapp.tap
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.bizbase.BizConstant
import cn.nordalix.building.R
import cn.nordalix.building.biz.manager.BusinessInfoManager
import cn.nordalix.building.biz.manager.ProjectManager
import cn.nordalix.widget.spinner.OperationSpinner
import android.os.Looper
import android.widget.TabHost
import cn.nordalix.bizcore.db.dataobject.common.Project
import cn.nordalix.bizcore.db.dataobject.common.Team
import cn.nordalix.building.ui.activity.SyncStrategyActivity
import cn.nordalix.building.ui.fragment.SettingListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MainBuildingActivityTest {
    @Before
    fun server() = StubServer.startForApp()

    /** Logs in, then opens the screen that the login opened, once the projects are pulled. */
    private fun open(user: String, password: String, storedProjectId: Long? = null): MainBuildingActivity {
        // The first part of the login result is not needed here.
        val (_, next) = loginAs(user, password)
        // The id must be stored before the activity is built so that the screen sees it when it
        // starts.
        storedProjectId?.let { BusinessInfoManager.getInstance().setProjectId(it) }
        // `next!!` fails when login returned no follow-up intent.
        return start(next!!)
    }

    private fun start(intent: Intent): MainBuildingActivity {
        val activity = Robolectric.buildActivity(MainBuildingActivity::class.java, intent).setup().get()
        // Waits for the teams pulled from the server; without this, the assertions would race the
        // background load.
        waitUntil { ProjectManager.getInstance().teams.isNotEmpty() }
        return activity
    }

    private fun MainBuildingActivity.spinner(): OperationSpinner<*> =
        (0 until getToolbar().childCount).map { getToolbar().getChildAt(it) }.filterIsInstance<OperationSpinner<*>>().first()

    private fun MainBuildingActivity.syncText(): TextView =
        (0 until getToolbar().childCount).map { getToolbar().getChildAt(it) }
            .filterIsInstance<TextView>().first { it.text == getString(R.string.sync_all) }

    /** Opens the spinner's list and taps a row. */
    private fun OperationSpinner<*>.choose(position: Int) {
        performClick()
        // The spinner shows its rows in a popup window, which is taken as the application's latest
        // popup.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        list.performItemClick(null, position, position.toLong())
    }

    @Test
    fun projectsFromTheServerOneChosenThenChanged() {
        val activity = open("zhangsan", "zs123456")
        val spinner = activity.spinner()
        assertEquals(activity.getString(R.string.select_project), spinner.text.toString())
        // Three spinner items, with the select-project prompt shown until a choice is made.
        assertEquals(3, spinner.getItemCount())

        spinner.choose(0)
        // Choosing row 0 resets the stored project id to the invalid marker.
        assertEquals(BizConstant.LONG_INVALID_NUMBER, BusinessInfoManager.getInstance().projectId)
        spinner.choose(1)
        // Rows 1 and 2 map to projects 201 and 202, and the spinner text follows each choice.
        assertEquals(201L, BusinessInfoManager.getInstance().projectId)
        assertEquals("滨江花园一期", spinner.text.toString())
        spinner.choose(2)
        assertEquals(202L, BusinessInfoManager.getInstance().projectId)
        assertEquals("滨江花园二期", spinner.text.toString())
    }

    @Test
    fun noProjectsSaysSoAndSyncAllRefuses() {
        // This user has no projects, so the spinner says so and sync-all shows a toast instead of
        // syncing.
        val activity = open("wangwu", "ww123456")
        assertEquals(activity.getString(R.string.no_project), activity.spinner().text.toString())
        tap(activity.syncText())
        assertEquals(activity.getString(R.string.not_join_project), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theSingleProjectIsChosen() {
        val activity = open("lisi", "ls123456")
        // With a single project, that project is chosen without any tap.
        assertEquals(203L, BusinessInfoManager.getInstance().projectId)
        assertEquals("南湖新城", activity.spinner().text.toString())
    }

    @Test
    fun theStoredProjectIsChosenAndAResetOneAsksBeforeSyncAll() {
        // The stored id 202 is among the server's projects, so it is the one shown.
        val activity = open("zhangsan", "zs123456", storedProjectId = 202L)
        assertEquals("滨江花园二期", activity.spinner().text.toString())

        // Clearing the id after start opens no popup by itself; the project list only appears once
        // sync-all is tapped.
        BusinessInfoManager.getInstance().setProjectId(BizConstant.LONG_INVALID_NUMBER)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
        tap(activity.syncText())
        assertEquals(true, shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing)
    }

    @Test
    fun aProjectAddedOnTheServerReachesTheSpinnerAtTheNextStart() {
        val (_, next) = loginAs("zhangsan", "zs123456")
        // A one-project list saved before start stands in for an older local list; the spinner
        // must grow to three items once the server's list arrives.
        ProjectManager.getInstance().saveProjects(listOf(Project().apply { id = 201L; name = "滨江花园一期"; team_id = 11L }),
            listOf(Team().apply { id = 11L; team_name = "华东质检一组" }))
        val activity = start(next!!)
        waitUntil { activity.spinner().getItemCount() == 3 }
        assertEquals(3, activity.spinner().getItemCount())
    }

    @Test
    fun theIntentsProjectIsChosenAgainWhenTheServersListDiffers() {
        val (_, next) = loginAs("zhangsan", "zs123456")
        ProjectManager.getInstance().saveProjects(listOf(Project().apply { id = 201L; name = "滨江花园一期"; team_id = 11L }),
            listOf(Team().apply { id = 11L; team_name = "华东质检一组" }))
        // The project and team extras keep 201 chosen even after the server's list replaces the
        // stored one.
        val activity = start(next!!.putExtra("PROJECT_ID", 201L).putExtra("TEAM_ID", 11L))
        waitUntil { activity.spinner().getItemCount() == 3 }
        assertEquals(3, activity.spinner().getItemCount())
        assertEquals("滨江花园一期", activity.spinner().text.toString())
        assertEquals(201L, BusinessInfoManager.getInstance().projectId)
    }

    @Test
    fun theSettingsTabOpensTheSyncSettings() {
        val activity = open("lisi", "ls123456")
        // Switching tabs and idling creates the settings fragment, so `tv_sync_strategy` exists
        // before it is tapped.
        activity.findViewById<TabHost>(R.id.tabhost).setCurrentTabByTag(SettingListFragment.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        tap(activity.findViewById(R.id.tv_sync_strategy))
        assertEquals(SyncStrategyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun projectAndTeamFromTheIntentWin() {
        val (_, next) = loginAs("zhangsan", "zs123456")
        // The stored 202 is overridden by the intent's 201.
        BusinessInfoManager.getInstance().setProjectId(202L)
        start(next!!.putExtra("PROJECT_ID", 201L).putExtra("TEAM_ID", 11L))
        assertEquals(201L, BusinessInfoManager.getInstance().projectId)
    }
}
