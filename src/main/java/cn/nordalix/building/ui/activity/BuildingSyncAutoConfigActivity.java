package cn.nordalix.building.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.nordalix.building.R;
import cn.nordalix.widget.activity.BaseActivity;
import setting.SyncSettingManager;

/** The rule by which the sync starts by itself: on which networks. */
public class BuildingSyncAutoConfigActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.building_activity_sync_auto_config);
        setToolbarTitle(getString(R.string.auto_sync_rule));
        SyncSettingManager settings = SyncSettingManager.getInstance();
        // Without the Wi-Fi switch the receiver is off, so nothing syncs by itself on any network.
        int rule = !settings.isAutoSyncByWifi() ? R.string.building_auto_sync_off
                : settings.isAutoSyncByMobileNetwork() ? R.string.building_auto_sync_any_network : R.string.building_auto_sync_wifi_only;
        ((TextView) findViewById(R.id.tv_auto_sync_rule)).setText(rule);
    }
}
