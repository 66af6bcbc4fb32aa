/*
 * Tests SortFileImageView inside a real AppCompatActivity. A click opens an AlertDialog with four
 * order choices. The row for the order in force is coloured selectable_text_selected and the other
 * rows primary_text_color. Picking a row changes the order LiveData of the activity-scoped
 * MainViewModel, which the test fetches through ViewModelProviders.of(activity).
 */
package cn.nordalix.document

import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import cn.nordalix.document.biz.vm.MainViewModel
import cn.nordalix.document.entity.enumeration.OrderByEnum
import cn.nordalix.document.ui.widget.SortFileImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SortFileImageViewTest {
    @Test
    fun theDialogMarksTheOrderInForceAndAChoiceChangesIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val viewModel = ViewModelProviders.of(activity).get(MainViewModel::class.java)
        // No XML attributes are passed.
        val button = SortFileImageView(activity, null)
        activity.setContentView(button)

        button.performClick()
        val list: ListView = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(4, list.adapter.count)
        val first = list.adapter.getView(0, null, list) as TextView
        val second = list.adapter.getView(1, null, list) as TextView
        // Before any choice, the first row is the selected one.
        assertEquals(activity.getColor(R.color.selectable_text_selected), first.currentTextColor)
        assertEquals(activity.getColor(R.color.primary_text_color), second.currentTextColor)

        // Position 2 maps to NAME_ASC.
        list.performItemClick(null, 2, 2)
        assertEquals(OrderByEnum.NAME_ASC, viewModel.getOrderByLiveData().value)
    }
}
