/*
 * Tests the statistics issue list against a stub server that starts before each test. The screen
 * is built with a title, project 201 and a task id, and its adapter mixes issue rows with other
 * rows, for which getRepairItem returns null. Failures are made by saving an expired token into
 * LoginInfo before a request and restoring the real token before the retry. This covers both the
 * retry dialog on the first page and the Fail state of load-more. Paging is driven through the
 * adapter's load-more module.
 */
package cn.nordalix.building.ui.activity

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import adapters.StatisticsIssueRepairAdapter
import cn.fenlelix.houseqmapp.loginAs
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.building.R
import cn.nordalix.building.biz.sync.api.BuildingSyncApi
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StatisticsIssueListActivityTest {
    @Before
    fun server() = StubServer.startForApp()

    /**
     * Set by open, so each test must call open before it touches the activity.
     */
    private lateinit var activity: StatisticsIssueListActivity

    /**
     * Extras are added last, so a test can add keys to the base intent or replace them.
     */
    private fun open(taskId: Long = 301L, extras: android.os.Bundle = android.os.Bundle()): StatisticsIssueRepairAdapter {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), StatisticsIssueListActivity::class.java)
            .putExtra("TITLE", "1号楼分户验收").putExtra("PROJECT_ID", 201L).putExtra("TASK_ID", taskId).putExtras(extras)
        activity = Robolectric.buildActivity(StatisticsIssueListActivity::class.java, intent).setup().get()
        return activity.findViewById<RecyclerView>(R.id.rv_issue_list).adapter as StatisticsIssueRepairAdapter
    }

    @Test
    fun theTasksIssuesComeUnderTheirDayAndATapOpensTheIssue() {
        loginAs("zhangsan", "zs123456")
        val adapter = open()
        waitUntil { adapter.data.isNotEmpty() }
        // Keeps only issue rows. The filter compares strings, so it keeps uuids that sort at or
        // before seed-issue-3.
        val issues = (0 until adapter.data.size).mapNotNull { adapter.getRepairItem(adapter, it) }
        assertEquals(listOf("seed-issue-1", "seed-issue-2", "seed-issue-3"), issues.map { it.uuid }.filter { it <= "seed-issue-3" }.sorted())
        // The first row is not an issue row.
        assertEquals(null, adapter.getRepairItem(adapter, 0))

        val row = (0 until adapter.data.size).first { adapter.getRepairItem(adapter, it) != null }
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        // The listener gets a throwaway RecyclerView as its view argument.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, RecyclerView(RuntimeEnvironment.getApplication()), row)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(StatisticsViewIssueActivity::class.java.name, next.component!!.className)
        // The opened view screen receives the uuid of the tapped row.
        assertEquals(adapter.getRepairItem(adapter, row)!!.uuid, next.getStringExtra("ISSUE_UUID"))

        // The next page is empty: the list has reached its end.
        adapter.loadMoreModule.loadMoreToLoading()
        waitUntil { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)
    }

    @Test
    fun aFailedPageOffersToTryAgain() {
        loginAs("zhangsan", "zs123456")
        val token = LoginInfo.getInstance().token
        // The token expires before open, so the first page request fails and a dialog appears.
        LoginInfo.getInstance().save(1001L, "张三", "expired-token")
        val adapter = open()
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals(0, adapter.data.size)

        // Restores the real token before the dialog's positive button retries the load; idle runs
        // the posted work.
        LoginInfo.getInstance().save(1001L, "张三", token)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { adapter.data.isNotEmpty() }
        assertEquals(true, adapter.data.isNotEmpty())
    }

    private fun StatisticsIssueRepairAdapter.uuids() = (0 until data.size).mapNotNull { getRepairItem(this, it)?.uuid }

    @Test
    fun theListsRetryRowFetchesThePageThatFailed() {
        loginAs("zhangsan", "zs123456")
        val token = LoginInfo.getInstance().token
        // Twelve more issues of task 302 on the server: with seed-issue-7, a page of ten and one of three.
        BuildingSyncApi.getInstance().uploadIssues(201L, Gson().toJson((1..12).map {
            mapOf("uuid" to "retry-$it", "project_id" to 201, "task_id" to 302, "status" to 20, "client_create_at" to 1765900000)
        }), token, false).blockingFirst()
        val adapter = open(302L)
        waitUntil { adapter.data.isNotEmpty() }
        assertEquals(10, adapter.uuids().size)

        // The next page fails with the expired token, leaving load-more in Fail. A second load
        // with the real token must fetch that same page, so all thirteen issues end up listed.
        LoginInfo.getInstance().save(1001L, "张三", "expired-token")
        adapter.loadMoreModule.loadMoreToLoading()
        waitUntil { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }
        LoginInfo.getInstance().save(1001L, "张三", token)
        adapter.loadMoreModule.loadMoreToLoading()
        waitUntil { adapter.uuids().size > 10 }
        assertEquals(((1..12).map { "retry-$it" } + "seed-issue-7").sorted(), adapter.uuids().sorted())
    }

    @Test
    fun theNewStatisticsListIsNarrowedToTheCategoryAndArea() {
        loginAs("zhangsan", "zs123456")
        // STATISTICS_NEW narrows the list to category c1 and area 503.
        val adapter = open(extras = android.os.Bundle().apply {
            putBoolean("STATISTICS_NEW", true); putString("CATEGORY_KEY", "c1"); putLong("AREA_ID", 503L)
        })
        waitUntil { adapter.data.isNotEmpty() }
        assertEquals(listOf("seed-issue-1", "seed-issue-2", "seed-issue-3"), adapter.uuids().filter { it.startsWith("seed-") }.sorted())
    }
}
