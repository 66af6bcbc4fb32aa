/*
 * Hosts CategoryTaskListFragment in a FrameLayout built in code, and passes the launching intent's
 * extras on unchanged as the fragment's arguments.
 */
package cn.nordalix.keyprocedure.ui.activity.biz;

import android.os.Bundle;
import android.widget.FrameLayout;

import cn.nordalix.keyprocedure.R;
import cn.nordalix.keyprocedure.ui.fragement.CategoryTaskListFragment;
import cn.nordalix.widget.activity.BaseActivity;

/** The key-procedure tasks of the project chosen (CategoryTaskListFragment, with the intent's extras as its arguments). */
public class CategoryTaskListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The container needs this id so that the transaction below can find it.
        content.setId(R.id.fl_content);
        setContentView(content);
        // After a recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            CategoryTaskListFragment fragment = new CategoryTaskListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commitNow();
        }
    }
}
