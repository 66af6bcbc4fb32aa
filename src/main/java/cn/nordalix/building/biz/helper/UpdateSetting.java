/*
 * Writes the user's sync and issue-photo choices to SyncSettingManager and IssuePhotoPreference,
 * and reads one photo flag back. The Wi-Fi switch is the only setting that also changes the app
 * itself: it enables or disables the SyncWifiReceiver component.
 */
package cn.nordalix.building.biz.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.nordalix.building.biz.receiver.SyncWifiReceiver;
import preference.IssuePhotoPreference;
import setting.SyncSettingManager;

/** Saves the sync settings and puts them into force. */
public class UpdateSetting {

    /**
     * The flag is kept per user, so the same user id must be passed here and to
     * setLoadPassAuditIssuePhoto.
     */
    public boolean isLoadPassAuditIssuePhoto(Long userId) {
        return IssuePhotoPreference.INSTANCE.isLoadPassAuditIssuePhoto(userId);
    }

    /** Saves the switch and turns the receiver that starts the sync on Wi-Fi on or off with it. */
    public void setAutoSyncByWifi(Context context, boolean enabled) {
        // The switch is saved first, and then the receiver's state is set to match it.
        SyncSettingManager.getInstance().setAutoSyncByWifi(enabled);
        // A disabled manifest receiver gets no broadcasts from the system. DONT_KILL_APP keeps the
        // running process alive while the component state changes.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, SyncWifiReceiver.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void setAutoSyncByMobileNetwork(Context context, boolean enabled) {
        SyncSettingManager.getInstance().setAutoSyncByMobileNetwork(enabled);
    }

    public void setDownloadIssuePhoto(Context context, boolean enabled) {
        IssuePhotoPreference.INSTANCE.setDownloadIssuePhoto(enabled);
    }

    /**
     * Stored under the user id, which is the key isLoadPassAuditIssuePhoto reads.
     */
    public void setLoadPassAuditIssuePhoto(Context context, Long userId, boolean enabled) {
        IssuePhotoPreference.INSTANCE.setLoadPassAuditIssuePhoto(userId, enabled);
    }
}
