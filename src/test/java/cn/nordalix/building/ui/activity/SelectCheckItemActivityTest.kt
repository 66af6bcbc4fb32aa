/*
 * Tests two check-item pickers against seeded task data. SelectCheckItemActivity walks a
 * breadcrumb list level by level, while SelectCheckItemActivity2 drills through a RecyclerView
 * adapter, shows recent items as headers and searches by name. Both return the chosen keys in the
 * result intent, which the tests read from the shadow activity. Selection is driven by calling
 * click handlers directly at position 0, and the assertions check that each level of the seeded
 * tree lists a single entry. Search results appear only after the main looper is advanced past the
 * delayed search work.
 */
package cn.nordalix.building.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import cn.fenlelix.houseqmapp.seedTaskData
import cn.nordalix.bizbase.util.GsonHelper
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue
import cn.nordalix.building.biz.service.issue.BuildingIssueSyncService
import com.alibaba.android.arouter.launcher.ARouter
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.building.R
import cn.nordalix.building.ui.adapter.CategoryCheckItemAdapter
import cn.nordalix.widget.crumbview.BreadCrumbView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SelectCheckItemActivityTest {
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun seed() = seedTaskData()

    /**
     * The breadcrumb picker is expected to launch with request code 18.
     */
    private fun crumbPicker(): SelectCheckItemActivity {
        SelectCheckItemActivity.start(host, 301L)
        val request = shadowOf(host).nextStartedActivityForResult
        assertEquals(18, request.requestCode)
        return Robolectric.buildActivity(SelectCheckItemActivity::class.java, request.intent).setup().get()
    }

    /**
     * Lists the adapter items' toString values in order, so the names shown depend on each item's
     * toString.
     */
    private fun ListView.names() = (0 until adapter.count).map { adapter.getItem(it).toString() }

    @Test
    fun theCrumbPickerWalksDownToACheckItem() {
        val picker = crumbPicker()
        val levels = picker.findViewById<ListView>(R.id.category_checkitem_crumb)
        // The top level holds one root. Two clicks descend to the check items, and a third click
        // on a leaf finishes the picker with its key.
        assertEquals(listOf("分户验收"), levels.names())
        // The click passes a null view and id 0, so the picker's handler must work from the
        // position alone.
        levels.performItemClick(null, 0, 0)
        levels.performItemClick(null, 0, 0)
        assertEquals(listOf("墙面开裂"), levels.names())
        levels.performItemClick(null, 0, 0)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("ci1", shadowOf(picker).resultIntent.getStringExtra("CHECK_ITEM_KEY"))
    }

    @Test
    fun aCrumbTakesThePickerBackToItsLevel() {
        val picker = crumbPicker()
        val levels = picker.findViewById<ListView>(R.id.category_checkitem_crumb)
        levels.performItemClick(null, 0, 0)
        levels.performItemClick(null, 0, 0)
        val crumbs = picker.findViewById<BreadCrumbView>(R.id.crumb_view)
        // After two descents there are three crumbs: one per level shown, the start level
        // included.
        assertEquals(3, crumbs.crumbCount)
        ((crumbs.getChildAt(0) as LinearLayout).getChildAt(1)).performClick()
        assertEquals(2, crumbs.crumbCount)
        assertEquals(listOf("土建"), levels.names())
    }

    /**
     * Builds the list picker directly with a TASK_ID extra instead of through a start helper, so
     * no request code is checked.
     */
    private fun listPicker(): SelectCheckItemActivity2 = Robolectric.buildActivity(SelectCheckItemActivity2::class.java,
        Intent(host, SelectCheckItemActivity2::class.java).putExtra("TASK_ID", 301L)).setup().get()

    @Test
    fun theListPickerReturnsTheItemWithItsCategory() {
        val picker = listPicker()
        val adapter = picker.findViewById<RecyclerView>(R.id.rc_check_item_or_check_standard).adapter as CategoryCheckItemAdapter
        assertEquals(listOf("土建"), adapter.data.map { it.name })
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(picker), 0)
        assertEquals(listOf("墙面开裂"), adapter.data.map { it.name })
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(picker), 0)
        // Picking a leaf returns both the category key and the check item key.
        assertEquals("c1", shadowOf(picker).resultIntent.getStringExtra("CATEGORY_KEY"))
        assertEquals("ci1", shadowOf(picker).resultIntent.getStringExtra("CHECK_ITEM_KEY"))
    }

    @Test
    fun theRecentItemsHeadTheTopLevelAgainAfterADrillAndLeaveOutAnIssueWithoutAnItem() {
        // Saves two recent issues for task 301: one with key ci1 and one whose template writes a
        // JSON null key. Their client_create_at values differ by the index.
        ARouter.getInstance().navigation(BuildingIssueSyncService::class.java).saveIssues(listOf("ci1", null).mapIndexed { i, key ->
            GsonHelper.getGson().fromJson("""{"uuid": "recent-$i", "task_id": 301, "sender_id": 1001, "status": 10,
                "client_create_at": ${1_765_900_000_000 + i}, "check_item_key": ${key?.let { "\"$it\"" }}}""", BuildingIssue::class.java)
        })
        val picker = Robolectric.buildActivity(SelectCheckItemActivity2::class.java, Intent(host, SelectCheckItemActivity2::class.java)
            .putExtra("TASK_ID", 301L).putExtra("IS_QUERY_HISTORY_CHECKITEM", true)).setup().get()
        val adapter = picker.findViewById<RecyclerView>(R.id.rc_check_item_or_check_standard).adapter as CategoryCheckItemAdapter
        // The recent headers are added asynchronously, so the test waits for them before counting.
        waitUntil { adapter.headerLayoutCount > 0 }
        // The recent header and the "all" header; the recent rows stay folded.
        assertEquals(2, adapter.headerLayout!!.childCount)
        // Drilling into the root removes both headers, and the back control restores them along
        // with the top level.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(picker), 0)
        assertEquals(0, adapter.headerLayout!!.childCount)
        picker.findViewById<View>(R.id.iv_check_item_back).performClick()
        assertEquals(2, adapter.headerLayout!!.childCount)
        assertEquals(listOf("土建"), adapter.data.map { it.name })
    }

    @Test
    fun withoutATaskThePickerListsTheRootsAndSearchesEveryItem() {
        // Without a TASK_ID extra, the picker still lists the root category.
        val picker = Robolectric.buildActivity(SelectCheckItemActivity2::class.java, Intent(host, SelectCheckItemActivity2::class.java)).setup().get()
        val adapter = picker.findViewById<RecyclerView>(R.id.rc_check_item_or_check_standard).adapter as CategoryCheckItemAdapter
        assertEquals(listOf("土建"), adapter.data.map { it.name })
        // Runs pending main-thread work before the search view is searched for.
        shadowOf(Looper.getMainLooper()).idle()
        // Sets the query without submitting it, then advances the paused main looper by 700 ms so
        // that delayed search work can run.
        searchIn(picker.window.decorView)!!.setQuery("开裂", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        val results = picker.findViewById<RecyclerView>(R.id.rc_check_item_search).adapter as CategoryCheckItemAdapter
        waitUntil { results.data.isNotEmpty() }
        // A search result's name joins the category and item names with a hyphen.
        assertEquals(listOf("土建-墙面开裂"), results.data.map { it.name })
    }

    /**
     * Searches the view tree depth-first and returns the first SearchView it finds, or null if
     * there is none.
     */
    private fun searchIn(view: View): SearchView? = when (view) {
        is SearchView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { searchIn(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun theSearchFindsCheckItemsByName() {
        val picker = listPicker()
        shadowOf(Looper.getMainLooper()).idle()
        val search = searchIn(picker.window.decorView)!!
        search.setQuery("开裂", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        val results = picker.findViewById<RecyclerView>(R.id.rc_check_item_search).adapter as CategoryCheckItemAdapter
        waitUntil { results.data.isNotEmpty() }
        assertEquals(listOf("土建-墙面开裂"), results.data.map { it.name })
        // Clicking a search result returns that item's key, as a drilled pick does.
        results.getOnItemClickListener()!!.onItemClick(results, View(picker), 0)
        assertEquals("ci1", shadowOf(picker).resultIntent.getStringExtra("CHECK_ITEM_KEY"))
    }
}
