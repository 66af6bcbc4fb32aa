/*
 * Launches CommonWebViewActivity with a URL and a title as extras and checks that the WebView's
 * shadow records that URL as the last one loaded, that JavaScript is enabled in its settings and
 * that the toolbar shows the title.
 */
package cn.nordalix.publicui

import android.content.Intent
import android.webkit.WebView
import cn.nordalix.publicui.ui.activity.CommonWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonWebViewActivityTest {
    @Test
    fun loadsThePageWithJavaScriptOn() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity::class.java)
            .putExtra("COMMON_URL", "http://127.0.0.1:18090/guide.html").putExtra("TITLE", "验收指南")
        val activity = Robolectric.buildActivity(CommonWebViewActivity::class.java, intent).setup().get()
        val webView: WebView = activity.getWebView()
        // The shadow's lastLoadedUrl tracks loadUrl calls, so a page handed over through loadData
        // or loadDataWithBaseURL would not satisfy this check.
        assertEquals("http://127.0.0.1:18090/guide.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals("验收指南", activity.getToolbar().title.toString())
    }
}
