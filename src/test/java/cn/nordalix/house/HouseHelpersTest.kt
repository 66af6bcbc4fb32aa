/*
 * Tests the house module helpers against seeded data. It covers the category check for tasks, the
 * handover report tip and state, the module entry and exit, the batch appointment popup, the issue
 * filters and counts, and the issue row formatting. Inputs are parsed from JSON with the shared
 * Gson instance or stored through IssueService. The seeded rows (project 201, tasks 301 and 302,
 * users 1001 and 1002) are loaded before each test.
 */
package cn.nordalix.house

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.fenlelix.houseqmapp.seedTaskData
import cn.nordalix.bizbase.util.GsonHelper
import cn.nordalix.bizcore.db.dataobject.house.HouseReport
import cn.nordalix.bizcore.db.dataobject.house.HouseTask
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.house.biz.helper.BatchAppointPopup
import cn.nordalix.house.biz.helper.IssueFilterHelper
import cn.nordalix.house.biz.helper.IssueListPropertyShow
import cn.nordalix.bizcore.db.dataobject.house.HouseIssue
import cn.nordalix.bizcore.service.base.category.CategoryBaseService
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.RuntimeEnvironment
import java.util.Date
import cn.nordalix.house.biz.helper.ModuleHelper
import cn.nordalix.house.domain.condition.IssueFilterCondition
import cn.nordalix.building.biz.service.IssueService
import cn.nordalix.building.biz.service.TaskService
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.domain.biz.SaveIssueInfo
import cn.nordalix.util.common.DateUtils
import cn.nordalix.building.biz.service.UserService
import cn.nordalix.util.common.TimeUtils
import cn.nordalix.house.biz.helper.ReportTipHelper
import cn.nordalix.house.biz.helper.TaskCategoryChecker
import houseconfig.HouseConfig
import constant.InvalidValues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HouseHelpersTest {
    /**
     * The helpers' own Gson, so the snake_case JSON keys map onto the same fields they read.
     */
    private val gson = GsonHelper.getGson()

    @Before
    fun seed() = seedTaskData()

    /**
     * A HouseTask for project 201 with the given id and category class.
     */
    private fun task(id: Long, categoryCls: Int) =
        gson.fromJson("""{"task_id": $id, "project_id": 201, "category_cls": $categoryCls}""", HouseTask::class.java)

    @Test
    fun necessaryCategoriesAreCheckedOnlyForTheTaskCheckerOfTheirClasses() {
        // Only task 301 with class 28 and a non-empty category list returns true; changing the
        // class, emptying the list, or using task 302 each returns false.
        assertTrue(TaskCategoryChecker.shouldCheckNecessary(201, task(301, 28), mutableListOf("c1")))
        assertFalse(TaskCategoryChecker.shouldCheckNecessary(201, task(301, 21), mutableListOf("c1")))
        assertFalse(TaskCategoryChecker.shouldCheckNecessary(201, task(301, 28), mutableListOf<String>()))
        assertFalse(TaskCategoryChecker.shouldCheckNecessary(201, task(302, 28), mutableListOf("c1")))
    }

    @Test
    fun theReportTipShowsTheConditionsAndWhatIsMet() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A null report gives the house_repossession_empty toast instead of a dialog.
        ReportTipHelper.showReportTip(activity, null)
        assertEquals(activity.getString(R.string.house_repossession_empty), ShadowToast.getTextOfLatestToast())

        val report = gson.fromJson("""{"project_id": 201, "task_id": 301, "status": 2, "sign_status": 1,
            "has_take_key": false, "receive_condition": {"condition": 20, "owner_sign": 10, "received_key": 10,
            "repossession_confirm": 20, "accompany_sign": 20}}""", HouseReport::class.java)
        ReportTipHelper.showReportTip(activity, report)
        // The tip is an AlertDialog with a custom view, which is read through its shadow.
        val view = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view
        assertEquals(activity.getString(R.string.house_repossession_tip_condition_all),
            view.findViewById<TextView>(R.id.tv_condition).text.toString())
        // With these conditions, the owner-sign row is shown and the owner-confirm row is hidden.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_owner_sign).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_owner_confirm).visibility)

        // The state is 1 before any house_report row exists for project 201 and task 301, and 2
        // after the row holding the report JSON is inserted.
        assertEquals(1, ReportTipHelper.queryReportState(201, 301, false))
        DatabaseManager.getInstance().writableDatabase.execSQL(
            "INSERT INTO house_report (project_id, task_id, data) VALUES (201, 301, ?)", arrayOf(gson.toJson(report)))
        assertEquals(2, ReportTipHelper.queryReportState(201, 301, false))
    }

    @Test
    fun theModuleStartsWithTheLoginAndLeavesWithItsProject() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ModuleHelper.init(activity)
        // After init, HouseConfig holds user 1001.
        assertEquals(1001L, HouseConfig.getUserId())
        ModuleHelper.moduleOut(activity, 201L)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Leaving sets RESULT_OK and the project id as the PROJECT_ID extra; the default 0 would
        // show up if the extra were missing.
        assertEquals(201L, shadowOf(activity).resultIntent.getLongExtra("PROJECT_ID", 0))
    }

    @Test
    fun theBatchAppointmentHandsTheChosenValuesToItsCallback() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val popup = BatchAppointPopup()
        var appointed: List<Any>? = null
        popup.setListener(object : BatchAppointPopup.AppointCallback {
            override fun onAppoint(selectedIssueUuidList: List<String>, repairerId: Long, repairerFollowerIds: List<Long>,
                                   repairTime: Long, repair_partner_id: Long) {
                appointed = listOf(selectedIssueUuidList, repairerId, repairerFollowerIds, repairTime, repair_partner_id)
            }
        })
        // Title, project 201, the id 11 and the two issue uuids to appoint.
        popup.show(activity, activity.window.decorView, "批量指派", 201L, 11L, listOf("u1", "u2"))
        val content = shadowOf(activity.application).latestPopupWindow.contentView
        content.findViewById<View>(R.id.layout_repair).performClick()
        // Tapping the repairer row starts a chooser for result with request code 103.
        assertEquals(103, shadowOf(activity).nextStartedActivityForResult.requestCode)

        // The setters stand in for the chooser results; repairer 1002 fills
        // tv_responsible_unit_result and leads to partner id 71 in the callback.
        popup.setRepairer(UserService.getInstance().getUser(1002L))
        popup.setFollowers(listOf(UserService.getInstance().getUser(1001L)))
        popup.setRepairTime(1_800_000_000_000)
        assertEquals("安居装饰", content.findViewById<TextView>(R.id.tv_responsible_unit_result).text.toString())
        content.findViewById<View>(R.id.btn_confirm).performClick()
        // The repair time reaches the callback through TimeUtils.normalizeTime, not as the raw
        // value.
        assertEquals(listOf(listOf("u1", "u2"), 1002L, listOf(1001L), TimeUtils.normalizeTime(1_800_000_000_000), 71L), appointed)

        // The next showing starts with nothing chosen, the unit too.
        popup.show(activity, activity.window.decorView, "批量指派", 201L, 11L, listOf("u3"))
        shadowOf(activity.application).latestPopupWindow.contentView.findViewById<View>(R.id.btn_confirm).performClick()
        // Nothing chosen: LONG_INVALID for the repairer and partner, no followers and a time of 0.
        assertEquals(listOf(listOf("u3"), InvalidValues.LONG_INVALID, listOf<Long>(), 0L, InvalidValues.LONG_INVALID), appointed)
    }

    @Test
    fun issueFiltersFollowTheRolesAndCountByStatus() {
        // With true and role list [20], only 50 of [50, 90] is kept, and user 1001 is placed in
        // repairerOrFollowersIdList.
        val care = IssueFilterHelper.buildFilterCondition(true, listOf(20), IssueFilterCondition().apply {
            projectId = 201; taskId = 301; statusList = mutableListOf(50, 90)
        })
        assertEquals(listOf(50), care.statusList)
        assertEquals(listOf(1001L), care.repairerOrFollowersIdList)
        // When no status survives, the list becomes [-1] rather than empty.
        assertEquals(listOf(-1), IssueFilterHelper.buildFilterCondition(true, listOf(20), IssueFilterCondition().apply {
            projectId = 201; taskId = 301; statusList = mutableListOf(90)
        }).statusList)

        // Unknown scope names are dropped, leaving one scope; EXCEED has no begin and ends at the
        // start of today.
        val exceed = IssueFilterHelper.parseTimeScopes(listOf("EXCEED", "NO_SUCH_SCOPE"))!!.single()
        assertEquals(null, exceed.begin)
        assertEquals(DateUtils.getDayStart(System.currentTimeMillis()), exceed.end)

        // Two issues on area 503: status 30 with repairer 1002, and status 20 with repairer 0.
        listOf(30 to 1002L, 20 to 0L).forEach { (issueStatus, repairer) ->
            IssueService.getInstance().saveIssue(SaveIssueInfo().apply {
                task = TaskService.getInstance().getTask(301); status = issueStatus; areaId = 503; checkItemKey = "ci1"; repairerId = repairer
            }, SaveDescInfo())
        }
        // Status 50 has no key at all, so only statuses with stored issues appear in the map.
        assertEquals(mapOf(30 to 1, 20 to 1), IssueFilterHelper.countByStatus(null, listOf(20, 30, 50), false))
    }

    @Test
    fun issueRowsShowTheirDayCategoryContentAndOverdueDays() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(context.getString(R.string.today), IssueListPropertyShow.formatDate(Date()))
        // Exactly 24 hours back formats as yesterday.
        assertEquals(context.getString(R.string.yesterday),
            IssueListPropertyShow.formatDate(Date(System.currentTimeMillis() - 24 * 3600 * 1000L)))

        // plan_end_on is 36 hours ago; check_item_key "-1" is passed as it stands.
        val issue = gson.fromJson("""{"category_key": "c1", "check_item_key": "-1", "status": 30,
            "plan_end_on": ${System.currentTimeMillis() - 36 * 3600 * 1000L}, "upload_flag": 0}""", HouseIssue::class.java)
        val text = TextView(context)
        // The category service is looked up through ARouter and resolves key "c1".
        IssueListPropertyShow.showCategoryText(issue, text,
            ARouter.getInstance().navigation(CategoryBaseService::class.java))
        assertEquals("土建", text.text.toString())
        // Empty content hides the view.
        IssueListPropertyShow.showContent("", text)
        assertEquals(View.GONE, text.visibility)
        IssueListPropertyShow.showOverdueDays(context, issue, text)
        // 36 hours overdue is 1.5 days and shows as 2 days, so the count is not the floor of whole
        // elapsed days.
        assertEquals("超期2天", text.text.toString())
        IssueListPropertyShow.showUploadStatus(issue, text)
        // With upload_flag 0, the upload status view is hidden.
        assertEquals(View.GONE, text.visibility)
    }
}
