/*
 * Robolectric tests for choosing a new-home unit. The tests walk from a task's buildings to a
 * building's floors, check units coloured by issue state, apply the issue filter bar and open the
 * check screen for a unit. `seedTaskData` runs before each test. A blank host activity only
 * records the intents fired by the screens' static `start` methods, and each intent is then handed
 * to `buildActivity`. Floor rows reach the adapter asynchronously, so the tests poll with
 * `waitUntil` before reading them.
 */
package cn.nordalix.building.ui.activity.biz

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import cn.fenlelix.houseqmapp.seedTaskData
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.building.R
import cn.nordalix.building.biz.service.IssueService
import cn.nordalix.building.biz.service.TaskService
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.domain.biz.SaveIssueInfo
import cn.nordalix.building.ui.CheckActivity
import cn.nordalix.building.ui.adapter.HomeFloorAdapter
import cn.nordalix.building.ui.adapter.SelectNewHomeBuildingAdapter
import cn.nordalix.widget.bar.ToggleFilterBar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectNewHomeActivityTest {
    /**
     * The shadow of this blank activity collects the intents sent by the `start` helpers, and the
     * tests take them in order.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun seed() = seedTaskData()

    @Test
    fun aBuildingOfTheTaskOpensItsFloors() {
        // Task 301 comes from the seeded data.
        SelectNewHomeBuildingActivity.start(host, 301L)
        val screen = Robolectric.buildActivity(SelectNewHomeBuildingActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        val adapter = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as SelectNewHomeBuildingAdapter
        // The seeded task has exactly one building.
        assertEquals(listOf("1#"), adapter.data.map { it.fatherArea.name })
        // Calls the item click listener directly with a throwaway View, so no layout is needed;
        // position 0 is the only building.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(screen), 0)
        val floors = shadowOf(screen).nextStartedActivity
        assertEquals(SelectNewHomeFloorActivity::class.java.name, floors.component!!.className)
        // The floor screen receives the tapped building's area id under `AREA_ID`.
        assertEquals(501L, floors.getLongExtra("AREA_ID", 0))
    }

    @Test
    fun theFloorsShowTheUnitsByIssueStateAndATapOpensTheUnit() {
        // An issue in status 30 is stored on area 503 before the floor screen opens, so that unit
        // carries an issue state.
        IssueService.getInstance().saveIssue(SaveIssueInfo().apply {
            task = TaskService.getInstance().getTask(301); status = 30; areaId = 503; checkItemKey = "ci1"; repairerId = 1002
        }, SaveDescInfo())
        SelectNewHomeFloorActivity.start(host, 301L, 501L)
        val screen = Robolectric.buildActivity(SelectNewHomeFloorActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as HomeFloorAdapter
        waitUntil { adapter.itemCount > 0 }
        val floor = adapter.getItem(0)
        assertEquals("2F", floor.fatherArea.name)
        // Floor 2F has two units, whose issue states come out as 2 then 1 in adapter order.
        assertEquals(listOf(2, 1), floor.apartmentStateList.map { it.issueState })

        // Clicking the filter bar's second child narrows the first floor to the single unit named
        // 201.
        screen.findViewById<ToggleFilterBar>(R.id.issueFilterBar).getChildAt(1).performClick()
        assertEquals(listOf("201"), adapter.getItem(0).apartmentStateList.map { it.area.name })

        // Measuring and laying out the RecyclerView creates its child rows; without this,
        // `getChildAt(0)` would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        ((list.getChildAt(0) as ViewGroup).getChildAt(1) as TextView).performClick()
        val check = shadowOf(screen).nextStartedActivityForResult
        // The check screen is started for a result with request code 17 and the tapped unit's area
        // id 503.
        assertEquals(17, check.requestCode)
        assertEquals(CheckActivity::class.java.name, check.intent.component!!.className)
        assertEquals(503L, check.intent.getLongExtra("AREA_ID", 0))
    }

    @Test
    fun unitsThatArriveBeforeTheSideBarIsLaidOutStillShow() {
        SelectNewHomeFloorActivity.start(host, 301L, 501L)
        // Created and resumed, not yet laid out: the side bar has no height.
        val screen = Robolectric.buildActivity(SelectNewHomeFloorActivity::class.java,
            shadowOf(host).nextStartedActivity).create().start().resume().get()
        // No layout has happened, yet the units must still reach the adapter; the wait covers
        // their asynchronous loading.
        val adapter = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as HomeFloorAdapter
        waitUntil { adapter.itemCount > 0 }
        assertEquals("2F", adapter.getItem(0).fatherArea.name)
    }
}
