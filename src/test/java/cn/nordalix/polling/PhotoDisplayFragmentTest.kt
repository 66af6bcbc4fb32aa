/*
 * Tests the list of photos waiting to be classified for polling task 301, filled from rows written
 * straight into photo_dispatch. open builds PhotoDisplayActivity for that task and waits until the
 * fragment's adapter has loaded. Selecting photos updates the dispatch button's count. Dispatch
 * starts IssueDispatchActivity for a result and passes the chosen photos' md5 values. Result code
 * 11 back in the host makes the list reload without the classified photos. Dispatch takes 1 to 20
 * selected photos, and either bound is answered by a toast with nothing started.
 */
package cn.nordalix.polling

import android.content.ContentValues
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.polling.ui.activity.IssueDispatchActivity
import cn.nordalix.polling.ui.activity.PhotoDisplayActivity
import cn.nordalix.polling.ui.adapter.PhotoDisplayAdapter
import cn.nordalix.polling.ui.fragment.PhotoDisplayFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhotoDisplayFragmentTest {
    private lateinit var host: PhotoDisplayActivity

    /**
     * Writes count rows for task 301, each with status 0 and its own md5 and path, numbered from
     * 1.
     */
    private fun photos(count: Int) {
        for (i in 1..count) {
            DatabaseManager.getInstance().writableDatabase.insert("photo_dispatch", null, ContentValues().apply {
                put("task_id", 301); put("md5", "md5-$i"); put("path", "/photos/p$i.jpg"); put("status", 0)
            })
        }
    }

    private fun open(): Pair<PhotoDisplayFragment, PhotoDisplayAdapter> {
        host = Robolectric.buildActivity(PhotoDisplayActivity::class.java, Intent().putExtra("TASK_ID", 301L)).setup().get()
        val fragment = host.supportFragmentManager.fragments.single() as PhotoDisplayFragment
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.rv_content).adapter as PhotoDisplayAdapter
        // The load is asynchronous, so the adapter is empty until this wait passes.
        waitUntil { adapter.data.isNotEmpty() }
        return fragment to adapter
    }

    @Test
    fun chosenPhotosAreClassifiedAndLeaveTheList() {
        photos(2)
        val (fragment, adapter) = open()
        assertEquals(2, adapter.data.size)
        val dispatch = fragment.requireView().findViewById<TextView>(R.id.btn_dispatch)
        // The item's flag is set first, then the checkbox's child-click is fired by hand, so the
        // fragment recounts as if the box were tapped.
        adapter.data[0].selected = true
        adapter.getOnItemChildClickListener()!!.onItemChildClick(adapter, fragment.requireView().findViewById(R.id.cb_select), 0)
        assertEquals(host.getString(R.string.polling_start_classify, 1), dispatch.text.toString())
        dispatch.performClick()
        val request = shadowOf(host).nextStartedActivityForResult
        // Request code 106 is what the host later sees when the classify screen's answer returns.
        assertEquals(106, request.requestCode)
        assertEquals(listOf("md5-1"), request.intent.getStringArrayListExtra("MD5_LIST"))

        // The classify screen is built from the same intent, and clicking the second child of its
        // root ends it with result 11.
        val classify = Robolectric.buildActivity(IssueDispatchActivity::class.java, request.intent).setup().get()
        (classify.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup)
            .getChildAt(1).performClick()
        assertEquals(11, shadowOf(classify).resultCode)
        // Feeding result 11 back to the host with the request intent triggers the reload, after
        // which only the unselected md5-2 remains.
        shadowOf(host).receiveResult(request.intent, 11, null)
        waitUntil { adapter.data.size == 1 }
        assertEquals("md5-2", adapter.data.single().photoDispatch.md5)
    }

    @Test
    fun dispatchTakesOneToTwentyPhotos() {
        photos(21)
        val (fragment, adapter) = open()
        val dispatch = fragment.requireView().findViewById<TextView>(R.id.btn_dispatch)
        dispatch.performClick()
        // With nothing selected, dispatch refuses with the please-select toast.
        assertEquals(host.getString(R.string.polling_please_select_photo), ShadowToast.getTextOfLatestToast())
        adapter.data.forEach { it.selected = true }
        dispatch.performClick()
        // All 21 selected exceeds the limit of 20 named in the toast, and no activity is started.
        assertEquals(host.getString(R.string.polling_max_select_photo, 20), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(host).nextStartedActivityForResult)
    }
}
