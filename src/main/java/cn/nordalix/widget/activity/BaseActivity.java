package cn.nordalix.widget.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.nordalix.widget.R;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** The app's screens: a toolbar above the content, with a back arrow unless the page is a root. */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    protected Context context;
    private final Subject<Object> destroyed = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = createRoot();
        getLayoutInflater().inflate(layoutResID, root, true);
        fillLastChild(root);
        super.setContentView(root);
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = createRoot();
        root.addView(view);
        fillLastChild(root);
        super.setContentView(root);
    }

    private LinearLayout createRoot() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.widget_toolbar, root, false);
        root.addView(toolbar);
        toolbar.setVisibility(isToolbarEnabled() ? View.VISIBLE : View.GONE);
        // A shown toolbar holds the screen's options menu; without it the menu key opens the menu.
        if (isToolbarEnabled()) {
            setSupportActionBar(toolbar);
        }
        if (isBackEnabled() && !isRootPage()) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        return root;
    }

    private static void fillLastChild(LinearLayout root) {
        View content = root.getChildAt(root.getChildCount() - 1);
        content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** The window's content frame, over which a screen may lay views of its own. */
    public ViewGroup getContentContainer() {
        return findViewById(android.R.id.content);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
        // The action bar shows the screen's title, so it becomes this one.
        setTitle(title);
    }

    public void hideNavigationIcon() {
        toolbar.setNavigationIcon(null);
    }

    /** Tells the user that what needs a login is off. */
    public void showNoLoginHint() {
        Toast.makeText(this, R.string.widget_no_login_hint, Toast.LENGTH_LONG).show();
    }

    /** Builds the toolbar's menu again, for the page that is shown now. */
    public void refreshToolbarMenu() {
        invalidateOptionsMenu();
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    /** Ends the stream when the screen is destroyed. */
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return upstream -> upstream.takeUntil(destroyed);
    }

    @Override
    protected void onDestroy() {
        destroyed.onNext(this);
        super.onDestroy();
    }

    /** The clicks of the views the screen hands to it; the screen handles its own. */
    @Override
    public void onClick(View view) {
    }

    /** A screen whose features need a login; a screen that works without one says so. */
    protected boolean isFeatureEnabled() {
        return true;
    }

    /** A screen with a toolbar. */
    protected boolean isToolbarEnabled() {
        return true;
    }

    /** A screen that a swipe from its edge leaves; the app's screens leave by the back key only. */
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /** A screen that the back arrow leaves. */
    protected boolean isBackEnabled() {
        return true;
    }

    /** The first screen of the app, which shows no back arrow. */
    public boolean isRootPage() {
        return false;
    }
}
