/*
 * Tests the issue detail screen opened from a notice. Each test stores seeded issues through the
 * sync service looked up with ARouter and launches the screen with its Launcher helper from a host
 * activity. It then drives the repairer picker, the done menu item or the audit dialog. Open
 * checks that the launch uses request code 13 before it builds the screen from that intent.
 * Results are read back from IssueService by uuid, together with the issue logs written alongside
 * each change.
 */
package cn.nordalix.building.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import cn.nordalix.building.domain.biz.AudioInfo
import cn.nordalix.building.widget.MyMp3LinearLayout
import cn.nordalix.util.common.FileUtils
import org.robolectric.shadows.ShadowDialog
import java.io.File
import android.view.View
import android.widget.TextView
import cn.fenlelix.houseqmapp.seedTaskData
import cn.fenlelix.houseqmapp.tap
import cn.nordalix.bizbase.util.GsonHelper
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue
import cn.nordalix.building.R
import cn.nordalix.building.biz.service.IssueService
import cn.nordalix.building.biz.service.issue.BuildingIssueSyncService
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoticeIssueDetailActivityTest {
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun seed() {
        seedTaskData()
        // Issue 701 lies in area 502 with status 30 and repairer 1001, and its sync_flag is true,
        // so the cleared flag asserted after an edit comes from the screen.
        val issue = GsonHelper.getGson().fromJson("""{"id": 701, "uuid": "seed-issue-1", "project_id": 201,
            "task_id": 301, "area_id": 502, "check_item_key": "ci1", "category_key": "c1", "status": 30,
            "repairer_id": 1001, "repairer_follower_ids": "", "plan_end_on": 1800000000000, "sync_flag": true}""",
            BuildingIssue::class.java)
        ARouter.getInstance().navigation(BuildingIssueSyncService::class.java).saveIssues(listOf(issue))
    }

    private fun open(issueId: Long): NoticeIssueDetailActivity {
        NoticeIssueDetailActivity.Launcher.start(host, 201L, 301L, issueId)
        val request = shadowOf(host).nextStartedActivityForResult
        assertEquals(13, request.requestCode)
        return Robolectric.buildActivity(NoticeIssueDetailActivity::class.java, request.intent).setup().get()
    }

    /**
     * Reads a TextView's text as a String, so the assertions compare plain strings.
     */
    private fun NoticeIssueDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theStoredIssueIsShownAndANewRepairerIsSavedForUpload() {
        val screen = open(701)
        assertEquals("1#/2F", screen.text(R.id.tv_area_result))
        assertEquals("土建/墙面开裂", screen.text(R.id.tv_check_item_result))
        assertEquals("张三", screen.text(R.id.tv_leader_repairer_result))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_oper).visibility)

        // The leader row opens the user picker with request code 103, and the picker's answer is
        // faked with a USER_ID extra.
        tap(screen.findViewById(R.id.layout_leader_repairer))
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(103, picker.requestCode)
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("USER_ID", 1002L))
        // The shown name is looked up from user 1002 in the seeded data.
        assertEquals("李四", screen.text(R.id.tv_leader_repairer_result))

        // Done ends with result code 10. The stored issue takes the new repairer, keeps status 30
        // and is marked for upload. single() fails unless exactly one log was written.
        shadowOf(screen).clickMenuItem(R.id.action_done)
        assertEquals(10, shadowOf(screen).resultCode)
        val stored = IssueService.getInstance().getIssue("seed-issue-1")
        assertEquals(1002L, stored.repairer_id)
        assertEquals(30, stored.status)
        assertFalse(stored.sync_flag)
        assertEquals(1002L, IssueService.getInstance().getIssueLogs("seed-issue-1").single().repairer_id)
    }

    @Test
    fun theLeaderOfAnIssueWaitingForOneIsChosenAndStored() {
        // Issue 702 has status 20 and no repairer_id, so it has no leader yet.
        ARouter.getInstance().navigation(BuildingIssueSyncService::class.java).saveIssues(listOf(GsonHelper.getGson().fromJson(
            """{"id": 702, "uuid": "seed-issue-2", "project_id": 201, "task_id": 301, "area_id": 503, "check_item_key": "ci1",
            "category_key": "c1", "status": 20, "repairer_follower_ids": "", "sync_flag": true}""", BuildingIssue::class.java)))
        val screen = open(702)
        tap(screen.findViewById(R.id.layout_leader_repairer))
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(103, picker.requestCode)
        // For this issue the picker is launched without a USER_IDS extra.
        assertFalse(picker.intent.hasExtra("USER_IDS"))
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("USER_ID", 1002L))
        shadowOf(screen).clickMenuItem(R.id.action_done)

        val stored = IssueService.getInstance().getIssue("seed-issue-2")
        assertEquals(1002L, stored.repairer_id)
        // Setting a leader moves the stored status from 20 to 30.
        assertEquals(30, stored.status)
        // A second screen built for the same issue must read the saved leader back from storage.
        assertEquals("李四", open(702).text(R.id.tv_leader_repairer_result))
    }

    @Test
    fun aMemoRecordedBeforeAnAuditIsSavedWithIt() {
        // Issue 703 has status 50 and already has a repairer.
        ARouter.getInstance().navigation(BuildingIssueSyncService::class.java).saveIssues(listOf(GsonHelper.getGson().fromJson(
            """{"id": 703, "uuid": "seed-issue-3", "project_id": 201, "task_id": 301, "area_id": 503, "check_item_key": "ci1",
            "category_key": "c1", "status": 50, "repairer_id": 1002, "repairer_follower_ids": "", "sync_flag": true}""",
            BuildingIssue::class.java)))
        val screen = open(703)
        // A three-byte file stands in for a recording; only its MD5 is compared later.
        val clip = File(screen.filesDir, "memo.amr").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        // Adds the clip at index 0 directly to the memo widget, without going through recording.
        screen.findViewById<MyMp3LinearLayout>(R.id.linl_memo_mp3s).addAudioInfo(0, AudioInfo().apply { path = clip.path })
        // The operation button opens a confirmation dialog; the looper is idled so that the dialog
        // exists before its positive button is clicked.
        tap(screen.findViewById(R.id.tv_oper))
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Confirming moves the status from 50 to 60. In the logs, mapNotNull drops null memo lists
        // and filter drops empty ones, so exactly one log must carry the clip's MD5.
        assertEquals(60, IssueService.getInstance().getIssue("seed-issue-3").status)
        assertEquals(listOf(FileUtils.getMd5(clip)),
            IssueService.getInstance().getIssueLogs("seed-issue-3").mapNotNull { it.memo_audio_md5_list }.filter { it.isNotEmpty() })
    }
}
