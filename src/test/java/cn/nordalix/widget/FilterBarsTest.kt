/*
 * Inflates one data-bound layout and drives three of its widgets directly: the toggle filter bar,
 * the sort-type tabs and the side index. Each test adds items, registers a listener, then clicks,
 * selects or touches and checks what the listener received. The filter bar is also checked for the
 * count text shown on an item.
 */
package cn.nordalix.widget

import android.databinding.DataBindingUtil
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.TextView
import cn.fenlelix.houseqmapp.R
import cn.nordalix.building.databinding.SelectNewHomeFloorBinder
import cn.nordalix.widget.bar.ToggleFilterBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FilterBarsTest {
    private val binding: SelectNewHomeFloorBinder = DataBindingUtil.inflate(
        LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.building_activity_select_new_home_floor, null, false)

    @Test
    fun aFilterIsChosenDroppedAndCounted() {
        val bar = binding.issueFilterBar
        val chosen = mutableListOf<String?>()
        bar.addFilterItem(bar.createFilterItem("1", R.string.sync_all))
        bar.addFilterItem(bar.createFilterItem("2", R.string.syncing))
        bar.setOnFilterChangeListener { chosen.add(it?.key) }
        bar.getChildAt(1).performClick()
        bar.getChildAt(0).performClick()
        // Clicking the chosen item again drops it, which reaches the listener as null, so the
        // three clicks report 2, then 1, then null.
        bar.getChildAt(0).performClick()
        assertEquals(listOf("2", "1", null), chosen)

        val counts = mutableListOf<ToggleFilterBar.FilterCount>(bar.createFilterCount("2", 7))
        bar.updateFilterCounts(counts)
        // Clearing the list after the update still leaves 7 in the text, so the count is applied
        // when updateFilterCounts runs.
        counts.clear()
        assertEquals("同步中… 7", (bar.getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun theTabsAndTheSideIndexTellWhatWasChosen() {
        val tabs = binding.sortAndFilterBar
        var shown: String? = null
        tabs.addSortType(tabs.createSortType("SHOW_MODEL_REPOSSESSION", R.string.sync_all))
        tabs.addSortType(tabs.createSortType("SHOW_MODEL_ISSUE", R.string.syncing))
        tabs.setOnSortTypeChangeListener { shown = it.type }
        tabs.selectSortType("SHOW_MODEL_ISSUE")
        assertEquals("SHOW_MODEL_ISSUE", shown)
        assertEquals(2, tabs.tabCount)

        val side = binding.sideBar
        var touched: String? = null
        side.setIndexItems(listOf(side.createIndexItem("31", "1号楼"), side.createIndexItem("32", "2号楼")))
        side.setOnTouchItemChangedListener { touched = it.key }
        assertNull(touched)
        // The index is laid out 40 by 200 so a touch at y 150, in its lower half, is expected to
        // land on the second of the two items, key 32.
        side.layout(0, 0, 40, 200)
        val now = SystemClock.uptimeMillis()
        side.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 150f, 0))
        assertEquals("32", touched)
    }
}
