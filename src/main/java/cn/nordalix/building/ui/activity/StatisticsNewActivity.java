/*
 * Hosts a layout with a link that closes this screen when tapped. The link's visibility is driven
 * through the StatisticsMainFragment listener methods.
 */
package cn.nordalix.building.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.building.R;
import cn.nordalix.building.ui.fragment.StatisticsMainFragment;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

import cn.nordalix.widget.activity.BaseActivity;

public class StatisticsNewActivity extends BaseActivity implements StatisticsMainFragment.OldStatisticsEntryListener {

    private TextView oldStatisticsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.building_activity_statistics_new);
        initOldStatisticsButton();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    private void initOldStatisticsButton() {
        oldStatisticsView = findViewById(R.id.tv_old_statistics);
        oldStatisticsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to the autotrack analytics hook before closing the screen.
                ViewClickInjector.viewOnClick(this, v);
                finish();
            }
        });
    }

    @Override
    public void showOldStatisticsEntry() {
        // Uses the view found in initOldStatisticsButton, so it needs onCreate to have run that
        // first.
        oldStatisticsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOldStatisticsEntry() {
        oldStatisticsView.setVisibility(View.GONE);
    }

}
