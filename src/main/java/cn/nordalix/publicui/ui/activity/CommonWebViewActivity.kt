/*
 * Opens a page in the shared web view base activity, with the URL, title and progress flag taken
 * from the extras COMMON_URL, TITLE and SHOW_PROGRESS.
 */
package cn.nordalix.publicui.ui.activity

import android.os.Bundle
import android.text.TextUtils

import cn.nordalix.widget.activity.BaseWebViewActivity

/**
 * webview activity
 */


class CommonWebViewActivity : BaseWebViewActivity() {

    lateinit var url: String
    private var title: String? = null
    private var showProgress: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read and setShowProgress is called before super.onCreate, so these values
        // are in place before the base class starts.
        this.url = intent!!.extras!!.getString("COMMON_URL")
        this.title = intent!!.extras!!.getString("TITLE")
        this.showProgress = intent!!.extras!!.getBoolean("SHOW_PROGRESS", false)
        this.setShowProgress(showProgress)
        super.onCreate(savedInstanceState)
    }


    public override fun initWebView() {
        val webView = this.getWebView()
        webView.settings.javaScriptEnabled = true
    }

     override fun enableOptionsMenu(): Boolean {
        return false
    }

     override fun getPageTitle(): String {
        // A missing or empty TITLE gives an empty string rather than null.
        return if (!TextUtils.isEmpty(this.title)) this.title!! else ""
    }

     override fun getLoadUrl(): String {
        return this.url
    }
}
