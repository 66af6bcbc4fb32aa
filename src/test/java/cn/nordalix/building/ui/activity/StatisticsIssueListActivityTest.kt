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
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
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

    private lateinit var activity: StatisticsIssueListActivity

    private fun open(): StatisticsIssueRepairAdapter {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), StatisticsIssueListActivity::class.java)
            .putExtra("TITLE", "1号楼分户验收").putExtra("PROJECT_ID", 201L).putExtra("TASK_ID", 301L)
        activity = Robolectric.buildActivity(StatisticsIssueListActivity::class.java, intent).setup().get()
        return activity.findViewById<RecyclerView>(R.id.rv_issue_list).adapter as StatisticsIssueRepairAdapter
    }

    @Test
    fun theTasksIssuesComeUnderTheirDayAndATapOpensTheIssue() {
        loginAs("zhangsan", "zs123456")
        val adapter = open()
        waitUntil { adapter.data.isNotEmpty() }
        val issues = (0 until adapter.data.size).mapNotNull { adapter.getRepairItem(adapter, it) }
        assertEquals(listOf("seed-issue-1", "seed-issue-2", "seed-issue-3"), issues.map { it.uuid }.filter { it <= "seed-issue-3" }.sorted())
        assertEquals(null, adapter.getRepairItem(adapter, 0))

        val row = (0 until adapter.data.size).first { adapter.getRepairItem(adapter, it) != null }
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        adapter.getOnItemClickListener()!!.onItemClick(adapter, RecyclerView(RuntimeEnvironment.getApplication()), row)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(StatisticsViewIssueActivity::class.java.name, next.component!!.className)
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
        LoginInfo.getInstance().save(1001L, "张三", "expired-token")
        val adapter = open()
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals(0, adapter.data.size)

        LoginInfo.getInstance().save(1001L, "张三", token)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { adapter.data.isNotEmpty() }
        assertEquals(true, adapter.data.isNotEmpty())
    }
}
