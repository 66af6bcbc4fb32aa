/*
 * Shows the sync settings as a list of rows, most of them with switches, and saves each change as
 * it is tapped. initView centers a custom toolbar title, builds the rows from string resource ids,
 * seeds each switch from its stored setting and routes clicks by the row's title resource. In
 * limited app mode, only the pass-audit photo row is built. Turning mobile-network sync on needs
 * confirmation in a dialog, while the other switches flip and save at once.
 */
package cn.nordalix.building.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.nordalix.bizcore.helper.AppModeHelper;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.helper.UpdateSetting;
import cn.nordalix.building.ui.fragment.CustomDialogFragment;
import cn.nordalix.widget.listview.NoScrollListView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.widget.activity.BaseActivity;

import app.SettingItemAdapter;

import cn.nordalix.bizbase.login.LoginInfo;

import preference.IssuePhotoPreference;

import setting.SyncSettingManager;

public class SyncStrategyActivity extends BaseActivity {

    private static final String TAG = SyncStrategyActivity.class.getSimpleName();

    private SettingItemAdapter adapter;
    private NoScrollListView listView;
    /**
     * Writes the settings. Its isLoadPassAuditIssuePhoto check also supplies that row's initial
     * state.
     */
    private UpdateSetting updateSetting = new UpdateSetting();

    public static void start(Activity starter) {
        Intent intent = new Intent(starter, SyncStrategyActivity.class);
        starter.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.building_activity_sync_strategy);
        initView();
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    private void initView() {
        // Blanks the built-in title so that only the centered TextView added below is shown.
        this.getToolbar().setTitle("");
        Toolbar.LayoutParams layoutParam = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setText(getString(R.string.building_sync_strategy));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        this.getToolbar().addView(textView, layoutParam);

        this.listView = findViewById(R.id.lv_app_system);
        int[] titleResIds = new int[]{R.string.menu_auto_sync_by_wifi, R.string
                .menu_auto_sync_by_mobile_network, R.string.auto_sync_rule, R.string
                .menu_download_issue_photo, R.string.building_load_pass_audit_issue_photo};
        // In this mode only the pass-audit photo option is offered
        if (AppModeHelper.INSTANCE.isLimitedMode(this)) {
            titleResIds = new int[]{R.string.building_load_pass_audit_issue_photo};
        }
        List<SettingItemAdapter.SettingItem> data = new ArrayList<>();
        SettingItemAdapter.SettingItem item;
        for (int titleRes : titleResIds) {
            item = new SettingItemAdapter.SettingItem();
            item.setTitleRes(titleRes);

            // Rows are matched by title resource id. The auto sync rule row matches none of these
            // checks, so it gets no switch and only opens a screen when tapped.
            if (item.getTitleRes() == R.string.menu_auto_sync_by_wifi) {
                item.setShowSwitch(true);
                item.setChecked(SyncSettingManager.getInstance().isAutoSyncByWifi());
            }

            if (item.getTitleRes() == R.string.menu_auto_sync_by_mobile_network) {
                item.setShowSwitch(true);
                item.setChecked(SyncSettingManager.getInstance().isAutoSyncByMobileNetwork());
            }

            if (item.getTitleRes() == R.string.menu_download_issue_photo) {
                item.setShowSwitch(true);
                item.setChecked(IssuePhotoPreference.INSTANCE.isDownloadIssuePhoto());
            }

            if (item.getTitleRes() == R.string.building_load_pass_audit_issue_photo) {
                Long userId = LoginInfo.getInstance().getUserId();
                // With no logged-in user id, this switch starts off.
                boolean isPassAuditIssuePhotoAutoDownload = userId != null && updateSetting.isLoadPassAuditIssuePhoto(userId);
                item.setShowSwitch(true);
                item.setChecked(isPassAuditIssuePhotoAutoDownload);
            }

            data.add(item);
        }

        adapter = new SettingItemAdapter(this, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ViewClickInjector.adapterViewOnItemClick(this, parent, view, position, id);
                Long userId = LoginInfo.getInstance().getUserId();
                SettingItemAdapter.SettingItem item = adapter.getItem(position);
                // Each switch row toggles the adapter first and then saves item.isChecked(), so
                // the value saved is the one read after the toggle.
                if (item.getTitleRes() == R.string.menu_auto_sync_by_wifi) {
                    adapter.toggle(position);
                    updateSetting.setAutoSyncByWifi(context, item.isChecked());
                } else if (item.getTitleRes() == R.string.menu_auto_sync_by_mobile_network) {
                    // Decides by the stored setting rather than by the row. If mobile-network sync
                    // is on, it is turned off at once; if it is off, the user is asked first.
                    if (SyncSettingManager.getInstance().isAutoSyncByMobileNetwork()) {
                        adapter.toggle(position);
                        updateSetting.setAutoSyncByMobileNetwork(context, false);
                    } else {
                        showMobileNetworkDialog(position);
                    }
                } else if (item.getTitleRes() == R.string.auto_sync_rule) {
                    Intent intent = new Intent(context, BuildingSyncAutoConfigActivity.class);
                    startActivity(intent);
                } else if (item.getTitleRes() == R.string.menu_download_issue_photo) {
                    adapter.toggle(position);
                    updateSetting.setDownloadIssuePhoto(context, item.isChecked());
                } else if (item.getTitleRes() == R.string.building_load_pass_audit_issue_photo) {
                    adapter.toggle(position);
                    // The row flips either way, but the setting is saved only when a user id is
                    // known.
                    if (userId != null) {
                        updateSetting.setLoadPassAuditIssuePhoto(context, userId, item.isChecked());
                    }
                }
            }
        });
    }

    /**
     * Cancel and dismiss do nothing, so the switch stays off. Only confirm flips the row at index
     * and stores true.
     */
    private void showMobileNetworkDialog(final int index) {
        CustomDialogFragment dialogFragment = CustomDialogFragment.newInstance(this, "", getString(R.string
                .building_open_mobile_network_sync));
        dialogFragment.setDialogListener(new CustomDialogFragment.DialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                adapter.toggle(index);
                updateSetting.setAutoSyncByMobileNetwork(context, true);
            }

            @Override
            public void onDismiss() {
            }
        });
        dialogFragment.show(this.getSupportFragmentManager(), TAG);
    }
}
