/*
 * Starts CategoryAttachmentActivity with a name, a description and one photo bundle as intent
 * extras, reads the HTML the activity handed to its WebView through Robolectric's shadow to check
 * the heading, the description and the photo's paragraph and image tag, then taps the close view
 * and expects the activity to be finishing.
 */
package cn.nordalix.publicui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import cn.nordalix.publicui.ui.activity.CategoryAttachmentActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryAttachmentActivityTest {
    @Test
    fun showsTheDescriptionAndPhotosAndCloses() {
        val photo = Bundle().apply { putString("desc", "正确做法"); putString("photo_url", "http://127.0.0.1:18090/a.jpg") }
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryAttachmentActivity::class.java)
            .putExtra("NAME", "墙面空鼓").putExtra("DESC", "敲击检查<空鼓>")
            .putParcelableArrayListExtra("DESC_AND_PHOTO", arrayListOf(photo))
        val activity = Robolectric.buildActivity(CategoryAttachmentActivity::class.java, intent).setup().get()
        val html = shadowOf(activity.findViewById<WebView>(R.id.wv_content)).lastLoadDataWithBaseURL.data
        // The description's angle brackets are expected as HTML entities, so the text is shown as
        // written rather than read as markup.
        assertTrue(html.contains("<h3>墙面空鼓</h3>") && html.contains("敲击检查&lt;空鼓&gt;"))
        assertTrue(html.contains("<p>正确做法</p><img style=\"width:100%\" src=\"http://127.0.0.1:18090/a.jpg\"/>"))

        activity.findViewById<View>(R.id.tv_close).performClick()
        assertTrue(activity.isFinishing)
    }
}
