/*
 * Robolectric tests for the house issue screen. They cover: creating an issue through every field
 * and checking the stored record and its log; refusing an incomplete save; showing and deleting a
 * stored issue; fetching log photos the device lacks from the stub server; confirmation on back
 * after a change; saving a project custom setting; and opening a later log's photo in the preview.
 * `seedTaskData` runs before each test. Screens are started through the static `start` helpers on
 * a host activity and built from the recorded intent. Outcomes are read from result codes and from
 * records queried through IssueService and the ARouter-provided BuildingIssueSyncService.
 */
package cn.nordalix.building.ui.fragment

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cn.fenlelix.houseqmapp.seedTaskData
import cn.fenlelix.houseqmapp.tap
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.bizbase.util.GsonHelper
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue
import cn.nordalix.bizcore.db.dataobject.building.BuildingProjCustomSetting
import cn.nordalix.building.biz.manager.ProjCustomSettingManager

import cn.nordalix.widget.gridview.NoScrollGridView
import cn.nordalix.building.R
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.bizbase.util.PathUtils
import cn.nordalix.bizcore.sync.api.CoreSyncApi
import cn.nordalix.building.biz.service.IssueService
import cn.nordalix.building.biz.service.PhotoService
import cn.nordalix.building.biz.service.TaskService
import cn.nordalix.building.biz.service.issue.BuildingIssueSyncService
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.domain.biz.SaveIssueInfo
import cn.nordalix.building.widget.MyMp3LinearLayout
import cn.nordalix.publicui.ui.activity.SelectPersonActivity
import cn.nordalix.util.common.DateUtils
import cn.nordalix.util.common.FileUtils
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HouseQMIssueActivityTest {
    /**
     * The blank host whose shadow records the intents sent by HouseQMIssueActivity's `start`
     * helpers.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun seed() = seedTaskData()

    /**
     * `nextStartedActivity` consumes the intent, so every call needs a fresh `start` call before
     * it.
     */
    private fun startedIssueScreen(): HouseQMIssueActivity =
        Robolectric.buildActivity(HouseQMIssueActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

    private fun HouseQMIssueActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * A depth-first search that returns the first ListView under the view, or null when there is
     * none.
     */
    private fun listIn(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { listIn(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * Stores an issue on task 301 and area 502 with check item ci1, category c1, status 30 and
     * repairer 1002, plus one description log, and returns its uuid.
     */
    private fun storedIssue(): String = IssueService.getInstance().saveIssue(SaveIssueInfo().apply {
        task = TaskService.getInstance().getTask(301)
        status = 30; categoryKey = "c1"; checkItemKey = "ci1"; areaId = 502; repairerId = 1002
        repairerFollowerIds = ""; repairTime = 1_800_000_000_000; condition = 0; pos_x = 0; pos_y = 0
    }, SaveDescInfo().apply { desc = "墙面有裂缝" }).uuid

    private fun storedIssueOfALoginOnTheServer(): String {
        // Starts the stub server and stores a token from its login, so the screen's later photo
        // requests go to that server under this login.
        StubServer.startForApp()
        LoginInfo.getInstance().save(1001, "zhangsan",
            CoreSyncApi.getInstance().login("zhangsan", "zs123456").blockingGet().get("token").asString)
        return storedIssue()
    }

    @Test
    fun anIssueMadeOnTheScreenIsStoredWithItsLogForUpload() {
        // Starting at building 501 and floor 502 fills the area field with their combined path.
        HouseQMIssueActivity.startForPosition(host, 301L, 501L, 502L, null, null)
        val screen = startedIssueScreen()
        assertEquals("1#/2F", screen.text(R.id.tv_area_result))

        tap(screen.findViewById(R.id.layout_select_check_item))
        // The check-item picker is a dialog fragment that appears asynchronously.
        waitUntil { screen.supportFragmentManager.findFragmentByTag("selectCheckItemDialogFragment") != null }
        val picker = screen.supportFragmentManager.findFragmentByTag("selectCheckItemDialogFragment") as DialogFragment
        val levels = listIn(picker.dialog!!.window!!.decorView)!!
        // The first tap opens a level with two entries, and the second tap picks the second of
        // them.
        levels.performItemClick(null, 0, 0)
        assertEquals(2, levels.adapter.count)
        levels.performItemClick(null, 1, 1)
        assertEquals("土建/墙面开裂", screen.text(R.id.tv_check_item_result))

        tap(screen.findViewById(R.id.et_issue_describe))
        // The description editor is started for result 15, and its text comes back through
        // `receiveResult` under `ISSUE_DESCRIPTION`.
        val description = shadowOf(screen).nextStartedActivityForResult
        assertEquals(15, description.requestCode)
        shadowOf(screen).receiveResult(description.intent, Activity.RESULT_OK,
            Intent().putExtra("ISSUE_DESCRIPTION", "墙面有裂缝"))

        tap(screen.findViewById(R.id.layout_leader_repairer))
        val personRequest = shadowOf(screen).nextStartedActivityForResult
        // Runs the real person picker from the request intent, checks row 1, confirms, and feeds
        // its result intent back to the issue screen.
        val personPicker = Robolectric.buildActivity(SelectPersonActivity::class.java, personRequest.intent).setup().get()
        personPicker.findViewById<ListView>(cn.nordalix.publicui.R.id.lv_person).setItemChecked(1, true)
        personPicker.findViewById<View>(cn.nordalix.publicui.R.id.tv_confirm).performClick()
        shadowOf(screen).receiveResult(personRequest.intent, Activity.RESULT_OK, shadowOf(personPicker).resultIntent)
        assertEquals("李四", screen.text(R.id.tv_leader_repairer_result))

        tap(screen.findViewById(R.id.layout_repair_time))
        waitUntil { screen.supportFragmentManager.findFragmentByTag("SelectDateDialogFragment") != null }
        val datePicker = (screen.supportFragmentManager.findFragmentByTag("SelectDateDialogFragment") as DialogFragment)
            .dialog as DatePickerDialog
        // Sets and confirms a deadline; the test later expects `plan_end_on` to be the end of that
        // day.
        datePicker.updateDate(2026, Calendar.DECEMBER, 20)
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The permission is granted before the tap so that the recorder opens.
        shadowOf(screen.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        tap(screen.findViewById(R.id.tv_desc_add_audio))
        // The recorder lives in the framework FragmentManager, not the support one.
        waitUntil { screen.fragmentManager.findFragmentByTag("AudioRecord")?.view != null }
        val recorder = screen.fragmentManager.findFragmentByTag("AudioRecord").view!!
        val clip = File((recorder as cn.nordalix.building.widget.MyRecorderRelativeLayout).fileName)
            .apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val clipMd5 = FileUtils.getMd5(clip)
        // After this click, one audio clip view must be listed under the description.
        recorder.findViewById<View>(R.id.iv_play_status).performClick()
        assertEquals(1, screen.findViewById<MyMp3LinearLayout>(R.id.linl_desc_mp3s).size)

        // The done item saves the issue and finishes the screen with result 11.
        shadowOf(screen).clickMenuItem(R.id.action_done)
        assertTrue(screen.isFinishing)
        assertEquals(11, shadowOf(screen).resultCode)
        val issues = ARouter.getInstance().navigation(BuildingIssueSyncService::class.java)
            .queryNeedUploadIssues(201L, 301L)
        assertEquals(1, issues.size)
        val issue = issues[0]
        assertEquals(502L, issue.area_id)
        assertEquals("ci1", issue.check_item_key)
        assertEquals("c1", issue.category_key)
        assertEquals(1002L, issue.repairer_id)
        assertEquals(30, issue.status)
        assertEquals(DateUtils.getEndOfDay(Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 20) }.timeInMillis),
            issue.plan_end_on)
        // `single()` fails unless exactly one log exists; its description and audio MD5 list must
        // match what was entered.
        val log = IssueService.getInstance().getIssueLogs(issue.uuid).single()
        assertEquals("墙面有裂缝", log.desc)
        assertEquals(clipMd5, log.audio_md5_list)
    }

    @Test
    fun aSaveWithoutCheckItemOrAreaIsRefusedAndMarksThem() {
        // Started for the task with no area or check item chosen.
        HouseQMIssueActivity.startForTask(host, 301L, null, 5)
        val screen = startedIssueScreen()
        shadowOf(screen).clickMenuItem(R.id.action_done)
        assertEquals(screen.getString(R.string.building_please_input_need_content), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        // Both missing fields are recoloured with the highlight colour, and nothing is stored.
        val marked = screen.getColor(R.color.high_line_color)
        assertEquals(marked, screen.findViewById<TextView>(R.id.tv_area_result).currentTextColor)
        assertEquals(marked, screen.findViewById<TextView>(R.id.tv_check_item_result).currentTextColor)
        assertTrue(ARouter.getInstance().navigation(BuildingIssueSyncService::class.java)
            .queryNeedUploadIssues(201L, 301L).isEmpty())
    }

    @Test
    fun aStoredIssueIsShownWithItsActionsAndDeleted() {
        val uuid = storedIssue()
        HouseQMIssueActivity.startForIssue(host, uuid, 7)
        val screen = startedIssueScreen()
        assertEquals("1#/2F", screen.text(R.id.tv_area_result))
        assertEquals("土建/墙面开裂", screen.text(R.id.tv_check_item_result))
        assertEquals("李四", screen.text(R.id.tv_leader_repairer_result))
        // The stored issue shows the `tv_oper3` action and a single description row.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_oper3).visibility)
        assertEquals(1, screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_desc).adapter!!.itemCount)

        screen.onBackPressed()
        // Back with nothing changed finishes at once with result 9.
        assertEquals(9, shadowOf(screen).resultCode)

        HouseQMIssueActivity.startForIssue(host, uuid, 7)
        val again = startedIssueScreen()
        tap(again.findViewById(R.id.btn_delete_issue))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { again.isFinishing }
        assertEquals(12, shadowOf(again).resultCode)
        assertNull(IssueService.getInstance().getIssue(uuid))
    }

    @Test
    fun aLogPhotoThatIsNotHereIsFetchedWhenItsRowShows() {
        val uuid = storedIssueOfALoginOnTheServer()
        // A step from another device: one photo that the server keeps, one that it does not.
        val log = IssueService.getInstance().getIssueLogs(uuid).single()
        log.attachment_md5_list = "a6f5c3d2e1b0a9f8e7d6c5b4a3f2e1d0,00000000000000000000000000000000"
        // The changed log is saved back through the sync service before the screen opens, so the
        // screen sees both photo entries.
        ARouter.getInstance().navigation(BuildingIssueSyncService::class.java).saveIssueLogs(listOf(log))
        HouseQMIssueActivity.startForIssue(host, uuid, 7)
        startedIssueScreen()
        waitUntil { PhotoService.getInstance().hasFile("a6f5c3d2e1b0a9f8e7d6c5b4a3f2e1d0") }
        // The fetched photo is stored under the directory that PathUtils returns for these
        // arguments.
        assertTrue(PhotoService.getInstance().getFilePath("a6f5c3d2e1b0a9f8e7d6c5b4a3f2e1d0")
            .startsWith(PathUtils.getFileDir(host, "gongcheng", 1, 1)))
        // The photo that the server does not keep is not stored either.
        assertFalse(PhotoService.getInstance().hasFile("00000000000000000000000000000000"))
    }

    @Test
    fun leavingWithAChangedRepairerAsksFirst() {
        HouseQMIssueActivity.startForIssue(host, storedIssue(), 7)
        val screen = startedIssueScreen()
        tap(screen.findViewById(R.id.layout_leader_repairer))
        val request = shadowOf(screen).nextStartedActivityForResult
        // Picking user 1001 replaces repairer 1002, so back has to ask first.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("USER_ID", 1001L))
        screen.onBackPressed()
        // The screen stays open until the dialog is confirmed, and then finishes with result 9.
        assertFalse(screen.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(9, shadowOf(screen).resultCode)
    }

    @Test
    fun anIssueFromTheServerWithoutRepairerOrDeadlineLeavesUnchanged() {
        // An issue as the server sends it, with no repairer or deadline and already marked synced.
        val issue = GsonHelper.getGson().fromJson("""{"uuid": "server-1", "project_id": 201, "task_id": 301,
            "area_id": 502, "category_key": "c1", "status": 20, "sync_flag": true, "detail": {}}""", BuildingIssue::class.java)
        ARouter.getInstance().navigation(BuildingIssueSyncService::class.java).saveIssues(listOf(issue))
        HouseQMIssueActivity.startForIssue(host, "server-1", 7)
        val screen = startedIssueScreen()
        // These empty fields must not count as changes, so back finishes with result 9 and no
        // dialog.
        screen.onBackPressed()
        assertEquals(9, shadowOf(screen).resultCode)
    }

    @Test
    fun aCustomSettingFilledInOnAStoredIssueIsSaved() {
        // A custom setting for project 201 adds a row at index 0 of the custom-setting layout.
        ProjCustomSettingManager.getInstance().saveSettings(listOf(BuildingProjCustomSetting(201, "PROJ_ISSUE_SUGGEST_NAME", "整改建议")))
        val uuid = storedIssue()
        HouseQMIssueActivity.startForIssue(host, uuid, 7)
        val screen = startedIssueScreen()
        tap(screen.findViewById<ViewGroup>(R.id.layout_custom_setting).getChildAt(0))
        val request = shadowOf(screen).nextStartedActivityForResult
        // The reply copies the request intent and adds the text, which must end up in the issue
        // detail's `issue_suggest`.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent(request.intent).putExtra("ISSUE_DESCRIPTION", "加固墙体"))
        shadowOf(screen).clickMenuItem(R.id.action_done)
        assertEquals("加固墙体", IssueService.getInstance().getIssue(uuid).detail.issue_suggest)
    }

    @Test
    fun aPhotoOfALaterStepOpensItselfInThePreview() {
        val uuid = storedIssueOfALoginOnTheServer()
        val first = IssueService.getInstance().getIssueLogs(uuid).single()
        first.attachment_md5_list = "a6f5c3d2e1b0a9f8e7d6c5b4a3f2e1d0"
        // Clones the first log through a JSON tree, with a new uuid, a creation time sixty seconds
        // later and a different photo.
        val second = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJsonTree(first).asJsonObject.apply {
            addProperty("uuid", "later-step"); addProperty("client_create_at", first.client_create_at + 60_000)
            addProperty("attachment_md5_list", "b7e6d5c4b3a2f1e0d9c8b7a6f5e4d3c2")
        }, first.javaClass)
        ARouter.getInstance().navigation(BuildingIssueSyncService::class.java).saveIssueLogs(listOf(first, second))
        HouseQMIssueActivity.startForIssue(host, uuid, 7)
        val rows = startedIssueScreen().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_desc)
        // Finds the later log's row by its formatted time; `first` throws if that row was not laid
        // out.
        val later = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_log_time).text.toString() == DateUtils.formatDateTime(second.client_create_at) }
        val grid = later.findViewById<NoScrollGridView>(R.id.gv_log_photo)
        // The photo grid fills asynchronously.
        waitUntil { grid.adapter.count > 0 }
        grid.adapter.getView(0, null, grid).performClick()
        // The preview is started through the application, so the test waits on the application's
        // shadow.
        waitUntil { shadowOf(host.application).peekNextStartedActivity() != null }
        val preview = shadowOf(host.application).nextStartedActivity
        assertEquals(0, preview.getIntExtra("POSITION", -1))
        // The preview opens at position 0 with a path built from the stub server's URL.
        assertEquals(listOf(System.getProperty("server.url") + "/qiniu/log-2.jpg"), preview.getStringArrayListExtra("PATH"))
    }
}
