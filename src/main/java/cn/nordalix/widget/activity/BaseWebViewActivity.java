/*
 * Shows a web page screen. onCreate sets the layout, takes the title from getPageTitle and wires
 * the progress bar to the chrome client. It then lets subclasses run initWebView and loads
 * getLoadUrl. Settings a page needs from the start belong in initWebView, because the load begins
 * right after it.
 */
package cn.nordalix.widget.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.nordalix.widget.R;

/** A page that shows one web address, titled by the subclass, with an optional progress bar. */
public abstract class BaseWebViewActivity extends BaseActivity {
    private WebView webView;
    private boolean showProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_activity_web_view);
        setToolbarTitle(getPageTitle());
        webView = findViewById(R.id.web_view);
        ProgressBar progressBar = findViewById(R.id.pb_web);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar shows only while progress is below 100 and setShowProgress(true) has
                // been called. The flag is read at each update, so changing it takes effect on the
                // next progress step.
                progressBar.setVisibility(showProgress && newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        initWebView();
        webView.loadUrl(getLoadUrl());
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public WebView getWebView() {
        return webView;
    }

    /** Sets up the web view before the page loads. */
    protected void initWebView() {
    }

    protected boolean enableOptionsMenu() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When enableOptionsMenu is false no menu is shown; otherwise the base class decides.
        return enableOptionsMenu() && super.onCreateOptionsMenu(menu);
    }

    protected abstract String getPageTitle();

    protected abstract String getLoadUrl();
}
