/*
 * Checks AcceptanceItemSpinner's list dialog. A click opens an AlertDialog of the items, and
 * picking a row sets tv_name and passes the listener the name and its index. A later setItems call
 * replaces the entries shown the next time the dialog opens.
 */
package cn.nordalix.building.widget

import android.app.AlertDialog
import android.widget.TextView
import cn.nordalix.building.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AcceptanceItemSpinnerTest {
    @Test
    fun aChosenItemIsShownAndTold() {
        val spinner = AcceptanceItemSpinner(RuntimeEnvironment.getApplication())
        var chosen: Pair<String, Int>? = null
        spinner.setOnOperationSpinnerListener { name, index -> chosen = name to index }
        spinner.setItems(listOf("入户门", "水电表", "窗户"))
        // The preselected label, which the pick below replaces.
        spinner.setSelectedText("入户门")

        spinner.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 1 and id 1 select the second entry.
        dialog.listView.performItemClick(null, 1, 1)
        assertEquals("水电表", spinner.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("水电表" to 1, chosen)

        // A new list shows its own labels the next time.
        spinner.setItems(listOf("燃气表"))
        spinner.performClick()
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        // The new adapter holds only the new label, with nothing left from the earlier list.
        assertEquals(listOf("燃气表"), (0 until again.listView.adapter.count).map { again.listView.adapter.getItem(it) })
        again.listView.performItemClick(null, 0, 0)
        assertEquals("燃气表" to 0, chosen)
    }
}
