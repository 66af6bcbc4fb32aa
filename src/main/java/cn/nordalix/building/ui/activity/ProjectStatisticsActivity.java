/*
 * Hosts the statistics fragment for one project, passing it PROJECT_ID and using PROJECT_NAME as
 * the title.
 */
package cn.nordalix.building.ui.activity;

import android.os.Bundle;

import cn.nordalix.building.R;
import cn.nordalix.building.ui.fragment.StatisticsMainFragment;
import cn.nordalix.widget.activity.BaseActivity;

/** The statistics of the project named by PROJECT_ID and PROJECT_NAME. */
public class ProjectStatisticsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.building_activity_project_statistics);
        setToolbarTitle(getIntent().getStringExtra("PROJECT_NAME"));
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            StatisticsMainFragment fragment = new StatisticsMainFragment();
            Bundle args = new Bundle();
            // A missing PROJECT_ID is passed on as 0.
            args.putLong("PROJECT_ID", getIntent().getLongExtra("PROJECT_ID", 0L));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        }
    }
}
