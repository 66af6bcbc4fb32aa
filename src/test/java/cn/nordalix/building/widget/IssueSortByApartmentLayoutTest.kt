/*
 * Walks IssueSortByApartmentLayout down an area tree and back up. node() builds a
 * SimpleTreeNode<Area> with the given children. Tapping a row with children enters it and reports
 * (false, id). Tapping a leaf reports (true, id), sets selectedApartmentId and empties the list.
 * Tapping the path card goes up one level.
 */
package cn.nordalix.building.widget

import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.nordalix.bizcore.db.dataobject.common.Area
import cn.nordalix.building.R
import cn.nordalix.util.structure.SimpleTreeNode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IssueSortByApartmentLayoutTest {
    private fun node(id: Long, name: String, vararg children: SimpleTreeNode<Area>) =
        SimpleTreeNode(Area().apply { this.id = id; this.name = name }).apply { this.children.addAll(children) }

    @Test
    fun enteringAreasDownToAnApartmentAndBackUp() {
        val layout = IssueSortByApartmentLayout(RuntimeEnvironment.getApplication())
        val selections = mutableListOf<Pair<Boolean, Long>>()
        // Building 1 holds floor 11, which holds leaves 101 and 102.
        val building = node(1, "1号楼", node(11, "1层", node(101, "101"), node(102, "102")))
        layout.setData(arrayListOf(building)) { isApartment, areaId -> selections.add(isApartment to areaId) }
        val list = layout.findViewById<ListView>(R.id.lv_area)

        // The first tap enters the building, whose only row is the floor; the second enters the
        // floor, which leaves rows 101 and 102.
        list.performItemClick(null, 0, 0)
        list.performItemClick(null, 0, 0)
        assertEquals(2, list.adapter.count)
        // Position 1 is leaf 102.
        list.performItemClick(null, 1, 1)
        assertEquals(listOf(false to 1L, false to 11L, true to 102L), selections)
        assertEquals(102L, layout.selectedApartmentId)
        assertEquals(0, list.adapter.count)
        assertEquals("1号楼/1层/102", layout.findViewById<TextView>(R.id.tv_current_area_path).text.toString())

        // Going up from the apartment returns to floor 11, reports it as a non-apartment, and
        // shows its two rows again.
        layout.findViewById<View>(R.id.cv_current_area_path_root).performClick()
        assertEquals(false to 11L, selections.last())
        assertEquals(2, list.adapter.count)
        assertEquals("1号楼/1层", layout.findViewById<TextView>(R.id.tv_current_area_path).text.toString())
    }
}
