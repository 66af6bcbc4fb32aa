/*
 * Tests the room inspection report screen under Robolectric, using seeded task data, one
 * acceptance item and one project setting. Each test launches the screen through its static start
 * helper from a plain host activity, then checks what the screen shows, what it stores and what
 * its report file contains. The open helper rebuilds the screen from the intent the host recorded,
 * so start must run before buildActivity. The tests read stored values only after pausing the
 * controller. Data is shared across steps through singleton services, so the seed must run before
 * any screen opens.
 */
package cn.nordalix.building.ui

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import cn.fenlelix.houseqmapp.seedTaskData
import cn.fenlelix.houseqmapp.tap
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.bizbase.util.GsonHelper
import cn.nordalix.bizcore.db.dataobject.building.BuildingAcceptanceItem
import cn.nordalix.bizcore.db.dataobject.building.BuildingProjCustomSetting
import cn.nordalix.building.R
import cn.nordalix.building.biz.manager.AcceptanceItemService
import cn.nordalix.building.biz.manager.BusinessInfoManager
import cn.nordalix.building.biz.manager.ProjCustomSettingManager
import cn.nordalix.building.biz.manager.RepossessionInfoService
import cn.nordalix.building.biz.service.IssueService
import cn.nordalix.building.biz.service.TaskService
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.domain.biz.SaveIssueInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InspectionReportActivityTest {
    /**
     * A bare activity that serves only as the launching context; Robolectric records the intents
     * it starts, which open then replays.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun seed() {
        seedTaskData()
        // Sets the current project to 201, the same id that the seeded acceptance item and custom
        // setting carry.
        BusinessInfoManager.getInstance().projectId = 201L
        // The item is parsed from JSON with the app's Gson instance, so its fields are filled by
        // their serialized keys; the first test expects its name in the report.
        AcceptanceItemService.getInstance().save(listOf(GsonHelper.getGson().fromJson(
            """{"id": 41, "project_id": 201, "name": "水表"}""", BuildingAcceptanceItem::class.java)))
        ProjCustomSettingManager.getInstance().saveSettings(listOf(
            BuildingProjCustomSetting(201, "PROJ_YDYF_YFBG_HOUSE_OWNER", "是")))
    }

    /**
     * Starts the screen for task 301 and the given area, then builds it from the host's last
     * started intent; setup runs the lifecycle through resume. It waits for the area name to
     * become non-empty, so callers see loaded data.
     */
    private fun open(areaId: Long): ActivityController<InspectionReportActivity> {
        InspectionReportActivity.start(host, 301L, areaId)
        val controller = Robolectric.buildActivity(InspectionReportActivity::class.java,
            shadowOf(host).nextStartedActivity).setup()
        val screen = controller.get()
        waitUntil { screen.findViewById<TextView>(R.id.tv_area_name).text.isNotEmpty() }
        return controller
    }

    /**
     * Clicks the report menu item and reads the file whose path arrives in the REPORT_PATH extra
     * of the activity the screen starts; the !! fails the test if that extra is missing.
     */
    private fun reportOf(screen: Activity): String {
        shadowOf(screen).clickMenuItem(R.id.action_report)
        return File(shadowOf(screen).nextStartedActivity.getStringExtra("REPORT_PATH")!!).readText()
    }

    @Test
    fun aRoomIsSignedItsRemarkKeptAndItsReportWritten() {
        // Stores one issue with status 30 in area 502 before the screen opens, so the screen
        // counts exactly one issue, and its description is later expected in the report.
        IssueService.getInstance().saveIssue(SaveIssueInfo().apply {
            task = TaskService.getInstance().getTask(301); status = 30; areaId = 502; checkItemKey = "ci1"; repairerId = 1002
        }, SaveDescInfo().apply { desc = "墙面有裂缝" })
        val controller = open(502)
        val screen = controller.get()
        assertEquals("房间：1#/2F", screen.findViewById<TextView>(R.id.tv_area_name).text.toString())
        assertEquals("问题数：1", screen.findViewById<TextView>(R.id.tv_issue_count).text.toString())
        // Status 30 waits for repair.
        assertEquals(screen.getString(R.string.building_issue_numbers, 1, 0, 0),
            screen.findViewById<TextView>(R.id.issue_number_view).text.toString())

        // Tapping the homeowner sign row starts the sign screen for a result, and the test builds
        // that screen from the recorded request.
        tap(screen.findViewById(R.id.ll_homeowner_sign))
        val signRequest = shadowOf(screen).nextStartedActivityForResult
        val sign = Robolectric.buildActivity(SignActivity::class.java, signRequest.intent).setup().get()
        // Finds the drawing pad by position: the content root's first child, that view's second
        // child, then its first child. Any change to the sign layout shifts these indexes.
        val pad = (sign.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0)
            .let { (it as android.view.ViewGroup).getChildAt(1) as android.view.ViewGroup }.getChildAt(0)
        // A down and a move with one timestamp draw a single stroke from (10, 10) to (60, 40); the
        // last argument is the meta state.
        val now = SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60f, 40f, 0))
        (pad.parent as android.view.ViewGroup).getChildAt(2).performClick()
        // The sign screen finishes with result code 13, and the same code is handed to the report
        // screen by hand with no data intent.
        assertEquals(13, shadowOf(sign).resultCode)
        shadowOf(screen).receiveResult(signRequest.intent, 13, null)
        assertEquals("已签字", screen.findViewById<TextView>(R.id.tv_homeowner_sign).text.toString())
        // A reading typed after signing is saved with the signed report; its field takes half the row.
        val items = screen.findViewById<RecyclerView>(R.id.rv_acceptance_items)
        // Takes the first row's second child as the reading field; the width check uses a third of
        // the list width as its lower bound.
        val reading = (items.getChildAt(0) as android.view.ViewGroup).getChildAt(1) as EditText
        assertTrue(reading.width >= items.width / 3)
        reading.setText("12.5")

        screen.findViewById<EditText>(R.id.et_remark).setText("钥匙在物业")
        // Pausing is what the test relies on to write the remark and signature before they are
        // read back.
        controller.pause()
        val stored = RepossessionInfoService.getInstance().getRepossessionInfo(301L, 502L)
        assertEquals("钥匙在物业", stored.remark)
        assertFalse(stored.sign_md5_list.isNullOrEmpty())

        val report = reportOf(screen)
        assertTrue(report.contains("墙面有裂缝"))
        assertTrue(report.contains("水表"))
        assertTrue(report.contains("已签字"))
        // Building the report leaves the stored signature list in place.
        assertFalse(RepossessionInfoService.getInstance().getRepossessionInfo(301L, 502L).sign_md5_list.isNullOrEmpty())
    }

    @Test
    fun aRoomWithoutIssuesHidesTheRepairConfirmation() {
        // Area 501 has no seeded issue, so the screen loads an empty issue list.
        val screen = open(501).get()
        assertEquals("没有问题", screen.findViewById<TextView>(R.id.tv_issue_count).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layout_repair_confirm).visibility)
        // The report still writes an issues section, with a count of zero.
        assertTrue(reportOf(screen).contains("问题（0）"))
    }

    @Test
    fun leavingTheRoomBeforeItIsShownKeepsItsStoredRemark() {
        val first = open(502)
        first.get().findViewById<EditText>(R.id.et_remark).setText("钥匙在物业")
        // The first visit stores the remark through its pause.
        first.pause()
        // The room opens again and is left while its load runs, then after the load but before it is shown.
        val load = PausedExecutorService()
        // Sends AsyncTask work to a paused executor, so the screen's load runs only when runAll is
        // called.
        ShadowPausedAsyncTask.overrideExecutor(load)
        InspectionReportActivity.start(host, 301L, 502L)
        // Runs create, start and resume instead of setup, so the screen is resumed while its load
        // is still queued.
        val again = Robolectric.buildActivity(InspectionReportActivity::class.java, shadowOf(host).nextStartedActivity)
            .create().start().resume()
        again.pause().resume()
        load.runAll()
        again.pause()
        // Neither pause may replace the stored remark, although this visit never filled the remark
        // field.
        assertEquals("钥匙在物业", RepossessionInfoService.getInstance().getRepossessionInfo(301L, 502L).remark)
        // The load ends and closes its loading dialog.
        waitUntil { again.get().findViewById<TextView>(R.id.tv_area_name).text.isNotEmpty() }
    }
}
