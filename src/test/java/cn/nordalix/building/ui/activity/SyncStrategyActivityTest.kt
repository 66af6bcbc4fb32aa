/*
 * Robolectric tests for the sync strategy screen. Each test taps rows of its settings list,
 * picking rows by title resource, and then checks three things: the stored settings singletons,
 * whether the Wi-Fi receiver component is enabled, and what a newly built screen shows. The
 * helpers `open`, `row`, `tap` and `checked` are shared by every test; `tap` idles the main looper
 * so that work posted by a click has finished before the next assertion. One test covers the
 * confirm dialog that guards mobile-network sync, and the last test checks the rule text on the
 * auto-sync config screen.
 */
package cn.nordalix.building.ui.activity

import android.content.ComponentName
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import cn.nordalix.building.biz.helper.UpdateSetting
import app.SettingItemAdapter
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.building.R
import cn.nordalix.building.biz.receiver.SyncWifiReceiver
import cn.nordalix.building.biz.sync.SyncStateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import preference.IssuePhotoPreference
import setting.SyncSettingManager

@RunWith(RobolectricTestRunner::class)
class SyncStrategyActivityTest {
    /**
     * The Robolectric application, used for its package manager and for the queue of activities it
     * started.
     */
    private val app = RuntimeEnvironment.getApplication()

    private fun open(): ListView {
        // `setup()` takes the activity through create, start, resume and visible, so the list
        // adapter is filled before the test reads it.
        val activity = Robolectric.buildActivity(SyncStrategyActivity::class.java).setup().get()
        return activity.findViewById(R.id.lv_app_system)
    }

    /**
     * A linear scan over the adapter items; `first` throws NoSuchElementException when no row has
     * that title, so a missing row fails here rather than at an assertion.
     */
    private fun ListView.row(title: Int): Int =
        (0 until adapter.count).first { (adapter.getItem(it) as SettingItemAdapter.SettingItem).titleRes == title }

    private fun ListView.tap(title: Int) {
        val position = row(title)
        // No view is passed, and the position also serves as the row id.
        performItemClick(null, position, position.toLong())
        // Without idling, saves and adapter refreshes posted to the main thread would not yet be
        // visible to the assertions that follow.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the checked flag from the adapter item rather than from a row view, so no layout pass
     * is needed.
     */
    private fun ListView.checked(title: Int) = (adapter.getItem(row(title)) as SettingItemAdapter.SettingItem).isChecked

    @Test
    fun aTapSavesTheRowAndReopeningShowsIt() {
        // A logged-in user is stored first because the pass-audit photo preference is read per
        // user id, and 1001 is the id checked further down.
        LoginInfo.getInstance().save(1001L, "张三", "token")
        val list = open()
        // Five rows are expected, and the Wi-Fi auto-sync row starts out checked.
        assertEquals(5, list.adapter.count)
        assertTrue(list.checked(R.string.menu_auto_sync_by_wifi))

        // Each tap toggles its row, so the three taps leave Wi-Fi sync off, photo download off and
        // pass-audit photo loading on.
        list.tap(R.string.menu_auto_sync_by_wifi)
        list.tap(R.string.menu_download_issue_photo)
        list.tap(R.string.building_load_pass_audit_issue_photo)
        assertFalse(SyncSettingManager.getInstance().isAutoSyncByWifi)
        // Switching Wi-Fi sync off must also disable the SyncWifiReceiver component in the package
        // manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, SyncWifiReceiver::class.java)))
        assertFalse(IssuePhotoPreference.isDownloadIssuePhoto())
        assertTrue(IssuePhotoPreference.isLoadPassAuditIssuePhoto(1001L))

        // The second screen has to rebuild its rows from the stored settings, which shows that the
        // taps were persisted.
        val again = open()
        assertFalse(again.checked(R.string.menu_auto_sync_by_wifi))
        assertFalse(again.checked(R.string.menu_download_issue_photo))
        assertTrue(again.checked(R.string.building_load_pass_audit_issue_photo))

        // The rule row opens the auto-sync config screen, and its intent is read from the
        // application's queue of started activities.
        list.tap(R.string.auto_sync_rule)
        assertEquals(BuildingSyncAutoConfigActivity::class.java.name,
            shadowOf(app).nextStartedActivity.component!!.className)
    }

    private fun answerDialog(button: Int) {
        // The cast fails if the latest dialog is not the AppCompat AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun mobileSyncIsSavedOnlyOnConfirm() {
        val list = open()
        list.tap(R.string.menu_auto_sync_by_mobile_network)
        // Answering no must leave the setting off, the row unchecked and sync limited to Wi-Fi.
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(SyncSettingManager.getInstance().isAutoSyncByMobileNetwork)
        assertFalse(list.checked(R.string.menu_auto_sync_by_mobile_network))
        assertTrue(SyncStateManager.getInstance().isWifiOnly)

        list.tap(R.string.menu_auto_sync_by_mobile_network)
        // Answering yes saves the setting, checks the row and clears the Wi-Fi-only flag.
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(SyncSettingManager.getInstance().isAutoSyncByMobileNetwork)
        assertTrue(list.checked(R.string.menu_auto_sync_by_mobile_network))
        assertFalse(SyncStateManager.getInstance().isWifiOnly)

        // Switching mobile sync off again asks nothing: no dialog is answered, yet the setting is
        // already false.
        list.tap(R.string.menu_auto_sync_by_mobile_network)
        assertFalse(SyncSettingManager.getInstance().isAutoSyncByMobileNetwork)
    }

    @Test
    fun withoutTheWifiSwitchTheRuleSaysNothingSyncsByItself() {
        // The settings are written before the config screen is built; with Wi-Fi off, the rule
        // reads as off even though mobile sync is on.
        UpdateSetting().setAutoSyncByWifi(app, false)
        UpdateSetting().setAutoSyncByMobileNetwork(app, true)
        val rule = Robolectric.buildActivity(BuildingSyncAutoConfigActivity::class.java).setup().get()
            .findViewById<TextView>(R.id.tv_auto_sync_rule)
        assertEquals(app.getString(R.string.building_auto_sync_off), rule.text.toString())
    }
}
