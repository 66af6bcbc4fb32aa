/*
 * Opens MapActivity with a fixed latitude, longitude and optional address in the intent and checks
 * what it shows. The location text joins the two numbers with a comma. The copy button puts that
 * same text on the clipboard and shows a toast. A null address hides the address view.
 */
package cn.nordalix.photo

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.nordalix.photo.ui.activity.MapActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MapActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a new activity on each call, so the null-address case gets its own screen.
     */
    private fun open(address: String?) = Robolectric.buildActivity(MapActivity::class.java,
        Intent(app, MapActivity::class.java).putExtra("LATITUDE", 30.5).putExtra("LONGITUDE", 114.25)
            .putExtra("ADDRESS", address)).setup().get()

    @Test
    fun showsThePlaceAndCopiesIt() {
        val activity = open("武汉市江岸区")
        assertEquals("30.5,114.25", activity.findViewById<TextView>(R.id.tv_location).text.toString())
        assertEquals("武汉市江岸区", activity.findViewById<TextView>(R.id.tv_address).text.toString())
        activity.findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("30.5,114.25", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.photo_gps_clipboard), ShadowToast.getTextOfLatestToast())

        // A null ADDRESS extra hides the address view instead of showing it empty.
        assertEquals(View.GONE, open(null).findViewById<View>(R.id.tv_address).visibility)
    }
}
