/*
 * Shows a dismissable panel that renders a name, a description and attached photos as HTML in a
 * WebView. All of the input comes from the intent extras NAME, DESC and DESC_AND_PHOTO. HtmlUtils
 * builds the page, which is loaded only when the result is non-empty. A progress bar tracks
 * loading, and both the close label and a touch outside the window finish the activity.
 */
package cn.nordalix.publicui.ui.activity

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import cn.nordalix.publicui.R
import cn.nordalix.publicui.util.HtmlUtils
import cn.nordalix.util.common.CollectionUtils

class CategoryAttachmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_attachment)
        this.setFinishOnTouchOutside(true)
        showDescDialog()
    }

    private fun showDescDialog() {
        val name = intent.getStringExtra("NAME")
        val desc = intent.getStringExtra("DESC")
        val descAndPhotoList = intent.getParcelableArrayListExtra<Parcelable>("DESC_AND_PHOTO")
        // Because a root is given, the layout is attached to ll_content and that root is returned,
        // so the later lookups search the merged tree.
        val dialogView = layoutInflater.inflate(R.layout.layout_dialog_show_desc_and_photo, findViewById(R.id.ll_content) as LinearLayout)
        val wvContent = dialogView.findViewById<WebView>(R.id.wv_content)

        val webViewTxtStr = HtmlUtils.buildDescAndPhotoHtml(this, name, desc, descAndPhotoList)
        if (!TextUtils.isEmpty(webViewTxtStr)) {
            wvContent.loadDataWithBaseURL("", webViewTxtStr, "text/html", "utf-8", "")
            val setting = wvContent.settings
            setting.setSupportZoom(true)
            setting.builtInZoomControls = true
            setting.displayZoomControls = false
            // The wide viewport together with overview mode starts the page zoomed out to the
            // screen width; pinch zoom stays on with the on-screen zoom buttons hidden.
            setting.useWideViewPort = true
            setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            setting.loadWithOverviewMode = true
        }

        // 创建webView加载进度条
        val pbWebviewLoading = dialogView.findViewById(R.id.pb_webview_loading) as ProgressBar
        pbWebviewLoading.visibility = View.VISIBLE
        wvContent.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Once hidden at 100, the bar does not come back, since it is made visible only
                // once, before loading.
                if (newProgress == 100) {
                    pbWebviewLoading.visibility = View.GONE
                } else {
                    pbWebviewLoading.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        }

        // 点击关闭
        dialogView.findViewById<TextView>(R.id.tv_close).setOnClickListener { this@CategoryAttachmentActivity.finish() }

        // webView高度适配
        if (!CollectionUtils.isEmpty(descAndPhotoList)) {
            adjustWebViewHeight(wvContent)
        }
    }

    private fun adjustWebViewHeight(webView: WebView) {
        // Only on KITKAT and older, and only when photos are attached, is the height changed to
        // MATCH_PARENT.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            val params = webView.layoutParams
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}
