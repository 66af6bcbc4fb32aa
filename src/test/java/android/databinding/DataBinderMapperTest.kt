/*
 * Checks under Robolectric that data binding maps the app's layouts to their generated binding
 * classes. Inflating a layout yields its binding with the views found and the root tied back to
 * that binding. A view is refused when its layout tag names no known layout, or names a layout
 * other than the one the binding class was made for.
 */
package android.databinding

import android.view.LayoutInflater
import android.view.View
import cn.fenlelix.houseqmapp.R
import cn.nordalix.building.databinding.BuildingActivityInspectionReportBinding
import cn.nordalix.building.databinding.SelectNewHomeBuildingBinder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBinderMapperTest {
    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun inflateGivesTheLayoutsBindingWithItsViews() {
        val building: SelectNewHomeBuildingBinder =
            DataBindingUtil.inflate(inflater, R.layout.building_activity_select_new_home_building, null, false)
        assertNotNull(building.recyclerView)
        // getBinding on the inflated root returns the very binding object, so the root stays
        // linked to the binding it came from.
        assertSame(building, DataBindingUtil.getBinding<ViewDataBinding>(building.root))

        val report: BuildingActivityInspectionReportBinding =
            DataBindingUtil.inflate(inflater, R.layout.building_activity_inspection_report, null, false)
        // The generated fields carry the ids of the layout's views, so etRemark and
        // layoutRepairConfirm are the views with those ids.
        assertEquals(R.id.et_remark, report.etRemark.id)
        assertEquals(R.id.layout_repair_confirm, report.layoutRepairConfirm.id)
    }

    @Test
    fun aViewWhoseTagDoesNotMatchIsRefused() {
        val view = View(RuntimeEnvironment.getApplication()).apply { tag = "layout/no_such_layout_0" }
        assertThrows(IllegalArgumentException::class.java) { DataBindingUtil.bind<ViewDataBinding>(view) }
        // The tag now names a real layout, but not the one SelectNewHomeBuildingBinder binds, so
        // its bind must throw.
        view.tag = "layout/building_activity_select_person_0"
        assertThrows(RuntimeException::class.java) { SelectNewHomeBuildingBinder.bind(view, null) }
        // A null tag maps to layout id 0 instead of throwing.
        assertEquals(0, DataBinderMapper().getLayoutId(null))
    }
}
