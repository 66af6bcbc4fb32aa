/*
 * Drives the key-procedure task list over two tasks of category c1 in project 201, only one of
 * which has an open check item. Before each test, open saves the data, builds
 * CategoryTaskListActivity and takes its single CategoryTaskListFragment. It then waits for the
 * asynchronous load to fill the list, because rows appear only after that. Rows are TextViews
 * where a header precedes its tasks. Clicks are checked through the intents the host starts:
 * CheckActivity for one task, BatchCheckItemActivity for a batch and AreaDetailActivity for an
 * area, each carrying the ids.
 */
package cn.nordalix.keyprocedure

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import cn.fenlelix.houseqmapp.seedTaskData
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.bizbase.util.GsonHelper
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProCheckItem
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask
import cn.nordalix.building.biz.manager.BusinessInfoManager
import cn.nordalix.keyprocedure.biz.manager.TaskCheckItemManager
import cn.nordalix.keyprocedure.biz.manager.TaskManager
import cn.nordalix.keyprocedure.ui.activity.biz.AreaDetailActivity
import cn.nordalix.keyprocedure.ui.activity.biz.CategoryTaskListActivity
import cn.nordalix.keyprocedure.ui.activity.biz.BatchCheckItemActivity
import cn.nordalix.keyprocedure.ui.activity.biz.CheckActivity
import cn.nordalix.keyprocedure.ui.fragement.CategoryTaskListFragment
import cn.nordalix.keyprocedure.widget.BatchControlBar
import cn.nordalix.keyprocedure.widget.biz.CategoryTaskSortAndFilterBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A screen that shows the key-procedure task list. */
@RunWith(RobolectricTestRunner::class)
class CategoryTaskListFragmentTest {
    /**
     * Set by open before every test and read by the row and button helpers.
     */
    private lateinit var host: CategoryTaskListActivity
    private lateinit var root: View

    @Before
    fun open() {
        seedTaskData()
        // The project id is set before the activity is built, because the screen loads that
        // project's tasks; the last test switches it to 202 to get an empty list.
        BusinessInfoManager.getInstance().projectId = 201L
        val gson = GsonHelper.getGson()
        // Task 401 sits on area 502 and task 402 on area 503, and only task 401 gets a check item,
        // with status 0.
        TaskManager.getInstance().saveTasks(201L, listOf(
            gson.fromJson("""{"id": 401, "project_id": 201, "name": "2F抹灰", "category_key": "c1", "area_id": 502}""", KeyProTask::class.java),
            gson.fromJson("""{"id": 402, "project_id": 201, "name": "201抹灰", "category_key": "c1", "area_id": 503}""", KeyProTask::class.java)))
        TaskCheckItemManager.getInstance().save(listOf(gson.fromJson(
            """{"task_id": 401, "check_item_key": "ci1", "status": 0}""", KeyProCheckItem::class.java)))
        host = Robolectric.buildActivity(CategoryTaskListActivity::class.java).setup().get()
        root = (host.supportFragmentManager.fragments.single() as CategoryTaskListFragment).requireView()
        // Rows are added after an asynchronous load, so reading them before childCount turns
        // positive would see an empty list.
        waitUntil { root.findViewById<ViewGroup>(R.id.categoryTaskListLayout).childCount > 0 }
    }

    /**
     * Casts every child of the given container to TextView, so header rows and task rows must both
     * be text views.
     */
    private fun rowsOf(id: Int) = root.findViewById<ViewGroup>(id).let { list -> (0 until list.childCount).map { list.getChildAt(it) as TextView } }

    /**
     * Picks the batch-bar child whose text equals the given string resource, so the lookup does
     * not depend on button order; first throws when no label matches.
     */
    private fun barButton(text: Int) = root.findViewById<BatchControlBar>(R.id.batchControlBar).let { bar ->
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { (it as TextView).text == host.getString(text) } }

    @Test
    fun tasksByCategoryOpenAndAreConfirmedInBatch() {
        // In category mode index 0 is the category header, and indexes 1 and 2 are tasks 401 and
        // 402.
        assertEquals(listOf("土建", "2F抹灰", "201抹灰"), rowsOf(R.id.categoryTaskListLayout).map { it.text.toString() })
        // Outside batch mode a row click opens the check screen at once with just that task's id.
        rowsOf(R.id.categoryTaskListLayout)[1].performClick()
        val check = shadowOf(host).nextStartedActivity
        assertEquals(CheckActivity::class.java.name, check.component!!.className)
        assertEquals(arrayListOf(401L), check.getSerializableExtra("TASK_IDS"))

        // In batch mode a row click selects instead of opening, and confirm then starts the batch
        // screen with only the selected id, 402.
        barButton(R.string.keyprocedure_batch).performClick()
        rowsOf(R.id.categoryTaskListLayout)[2].performClick()
        barButton(R.string.keyprocedure_confirm_batch).performClick()
        val batch = shadowOf(host).nextStartedActivity
        assertEquals(BatchCheckItemActivity::class.java.name, batch.component!!.className)
        assertEquals(arrayListOf(402L), batch.getSerializableExtra("TASK_IDS"))
    }

    @Test
    fun tasksByAreaOpenTheirArea() {
        val tabs = root.findViewById<CategoryTaskSortAndFilterBar>(R.id.sortAndFilterBar)
        (tabs.findViewWithTag<RadioButton>("BY_AREA_LIST")).performClick()
        // In area mode each task follows a header with its area path, so index 2 is the header for
        // area 503.
        assertEquals(listOf("1#/2F", "2F抹灰", "1#/2F/201", "201抹灰"), rowsOf(R.id.areaTaskListLayout).map { it.text.toString() })
        rowsOf(R.id.areaTaskListLayout)[2].performClick()
        val area = shadowOf(host).nextStartedActivity
        assertEquals(AreaDetailActivity::class.java.name, area.component!!.className)
        assertEquals(503L, area.getLongExtra("AREA_ID", 0))
        // The area screen is built from the very intent the list started; its title is the path,
        // and its tasks sit in a ListView that is the second child of the content root.
        val areaScreen = Robolectric.buildActivity(AreaDetailActivity::class.java, area).setup().get()
        assertEquals("1#/2F/201", areaScreen.getToolbar().title.toString())
        assertEquals("201抹灰", (areaScreen.findViewById<ViewGroup>(android.R.id.content).let { it.getChildAt(0) as ViewGroup }
            .getChildAt(1) as android.widget.ListView).adapter.getItem(0))
    }

    @Test
    fun aProjectWithoutTasksShowsNoBatchBar() {
        // Project 202 has no saved tasks, so this screen loads an empty list.
        BusinessInfoManager.getInstance().projectId = 202L
        val screen = Robolectric.buildActivity(CategoryTaskListActivity::class.java).setup().get()
        val view = (screen.supportFragmentManager.fragments.single() as CategoryTaskListFragment).requireView()
        val bar = view.findViewById<BatchControlBar>(R.id.batchControlBar)
        // The condition never holds, so the wait just lets its full 2_000 pass, giving the load
        // time to finish before the bar is read.
        waitUntil(2_000) { false }
        assertEquals(View.GONE, bar.visibility)
        // Switching to the date tab must not bring the bar back either.
        view.findViewById<CategoryTaskSortAndFilterBar>(R.id.sortAndFilterBar).findViewWithTag<RadioButton>("BY_DATE").performClick()
        assertEquals(View.GONE, bar.visibility)
    }
}
