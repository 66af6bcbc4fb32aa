/*
 * Tests the read-only issue view against the stub server. Each test logs in, opens the screen for
 * task 301 with an issue uuid, and waits for a text field to fill before checking the text the
 * server's issue and its log produce. An unknown uuid leads to a dialog offering to try again, and
 * a null uuid leaves the fields empty.
 */
package cn.nordalix.building.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.fenlelix.houseqmapp.loginAs
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.building.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StatisticsViewIssueActivityTest {
    @Before
    fun server() = StubServer.startForApp()

    private fun open(uuid: String?): StatisticsViewIssueActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), StatisticsViewIssueActivity::class.java)
            .putExtra("TASK_ID", 301L).putExtra("ISSUE_UUID", uuid)
        return Robolectric.buildActivity(StatisticsViewIssueActivity::class.java, intent).setup().get()
    }

    private fun StatisticsViewIssueActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theIssueAndItsLogComeFromTheServer() {
        loginAs("zhangsan", "zs123456")
        val activity = open("seed-issue-1")
        waitUntil { activity.text(R.id.tv_check_item_result).isNotEmpty() }
        assertEquals("墙面-空鼓1", activity.text(R.id.tv_check_item_result))
        assertEquals("1号楼-1层-101", activity.text(R.id.tv_area_result))
        assertEquals(activity.getString(R.string.building_issue_state_recorded), activity.text(R.id.tv_issue_state))
        // For this issue, the corrective card and the delete button are both hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cv_view_issue_corrective).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_delete_issue).visibility)
        // The description list holds one row.
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rv_desc).adapter!!.itemCount)
    }

    @Test
    fun theIssuesLeaderAndFollowersAreNamed() {
        loginAs("zhangsan", "zs123456")
        val activity = open("seed-issue-6")
        waitUntil { activity.text(R.id.tv_leader_repairer_result).isNotEmpty() }
        assertEquals("张三", activity.text(R.id.tv_leader_repairer_result))
        assertEquals("李四", activity.text(R.id.tv_repairer_followers_result))
    }

    @Test
    fun anUnknownIssueOffersToTryAgainAndAnEmptyUuidLoadsNothing() {
        loginAs("zhangsan", "zs123456")
        open("no-such-issue")
        waitUntil { ShadowAlertDialog.getLatestDialog() != null }
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing)

        // There is no wait here because nothing is loaded; the field is checked right after setup.
        val empty = open(null)
        assertEquals("", empty.text(R.id.tv_check_item_result))
    }
}
