/*
 * End-to-end tests of the building sync against StubServer. Each test logs in through the login
 * screen, stores projects and picks one, then starts BuildingSyncManager. It waits on the main
 * looper until the listener has seen at least two sync states, then checks tables, services and
 * screens. setUp registers BuildingSyncHelper and attaches the listener first, since the tests see
 * sync states only through that listener. The cases cover pulling common data and issues,
 * uploading local issues and reports, photo settings, a cancelled sync, a refused request and sync
 * driven by connectivity.
 */
package cn.nordalix.building.biz.sync

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import cn.fenlelix.houseqmapp.loginAs
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.bizsync.base.SyncService
import cn.nordalix.building.biz.helper.BuildingSyncHelper
import cn.nordalix.building.biz.manager.BusinessInfoManager
import cn.nordalix.building.biz.manager.ProjectManager
import cn.nordalix.building.biz.manager.SettingManager
import cn.nordalix.building.biz.presenter.MainPresenterImpl
import cn.nordalix.building.biz.receiver.SyncWifiReceiver
import cn.nordalix.building.biz.service.TaskService
import cn.nordalix.building.biz.service.UserService
import cn.nordalix.building.biz.manager.CheckItemManager
import cn.nordalix.building.config.BuildingCategoryHelper
import cn.nordalix.bizcore.db.dataobject.common.Project
import cn.nordalix.bizcore.db.dataobject.common.Team
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue
import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionInfo
import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionMeterRecord
import cn.nordalix.building.biz.manager.AcceptanceItemService
import cn.nordalix.building.biz.manager.RepossessionInfoService
import cn.nordalix.bizcore.service.common.HttpPortService
import cn.nordalix.building.biz.service.issue.BuildingIssueSyncServiceImpl
import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.building.biz.service.IssueService
import cn.nordalix.building.biz.service.PhotoService
import cn.nordalix.building.domain.biz.AudioInfo
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.domain.biz.SaveIssueInfo
import cn.nordalix.util.common.FileUtils
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import cn.nordalix.building.ui.CheckActivity
import cn.fenlelix.houseqmapp.tap
import cn.nordalix.building.R
import cn.nordalix.building.ui.activity.NoticeIssueDetailActivity
import cn.nordalix.building.ui.fragment.HouseQMIssueActivity
import cn.nordalix.house.domain.condition.IssueFilterCondition
import com.google.gson.Gson
import org.robolectric.Robolectric
import preference.IssuePhotoPreference
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import stubserver.StubServer
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class BuildingSyncTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The sync states the helper reported, in order; syncAndWait clears the list so each wait
     * counts only its own sync.
     */
    private val states = mutableListOf<Int>()
    private val listener = object : SyncListener {
        override fun updateSyncState(value: Int) {
            states.add(value)
        }

        override fun isForeground() = true
    }

    @Before
    fun setUp() {
        StubServer.startForApp()
        BuildingSyncHelper.instance.register()
        BuildingSyncHelper.instance.addListener(listener)
    }

    /** Logged in as zhangsan, with his projects stored and project 201 chosen. */
    private fun zhangsanInProject201() {
        loginAs("zhangsan", "zs123456")
        // Two projects of one team are stored after the login, and 201 is then made the current
        // project that the sync works on.
        ProjectManager.getInstance().saveProjects(
            listOf(Project().apply { id = 201L; name = "滨江花园一期"; team_id = 11L },
                Project().apply { id = 202L; name = "滨江花园二期"; team_id = 11L }),
            listOf(Team().apply { id = 11L; team_name = "华东质检一组" }))
        BusinessInfoManager.getInstance().setProjectId(201L)
    }

    /** Logged in as lisi, with his delivery project 203 stored and chosen. */
    private fun lisiInProject203() {
        loginAs("lisi", "ls123456")
        ProjectManager.getInstance().saveProjects(listOf(Project().apply { id = 203L; name = "南湖新城"; team_id = 12L }),
            listOf(Team().apply { id = 12L; team_name = "华南质检二组" }))
        BusinessInfoManager.getInstance().setProjectId(203L)
    }

    /**
     * Two states are the fewest a finished sync reports, syncing and then an end state. waitUntil
     * gives up after ten seconds, so a hung sync ends in a failed assertion rather than a stuck
     * test.
     */
    private fun syncAndWait() {
        states.clear()
        BuildingSyncManager.getInstance().startSync()
        waitUntil { states.size >= 2 }
    }

    /**
     * Owner ids of all rows in ascending order; the table name is pasted into the SQL, so only
     * literals from this test may be passed.
     */
    private fun ownersOf(table: String) = DatabaseManager.getInstance().readableDatabase
        .rawQuery("SELECT owner_id FROM $table ORDER BY owner_id", null)
        .use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() }

    /**
     * COUNT(*) always returns one row, so moveToFirst needs no check.
     */
    private fun count(table: String) = DatabaseManager.getInstance().readableDatabase
        .rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun syncAllPullsTheCommonDataAndMarksTheTasks() {
        zhangsanInProject201()
        syncAndWait()
        // Exactly these two states: a good sync reports syncing once and then idle, with no
        // failure between.
        assertEquals(listOf(MainPresenterImpl.SYNC_STATE_SYNCING, MainPresenterImpl.SYNC_STATE_IDLE), states)

        // Both task names and their order come from the server's answer for project 201.
        assertEquals(listOf("1号楼分户验收", "2号楼日常巡检"), TaskService.getInstance().getTasksByProject(201L).map { it.name })
        assertTrue(SettingManager.getInstance().isShowGuideBook())
        assertEquals(2, count("issue_field"))
        assertEquals(1, count("user_care_scope"))
        // The project's base data: its areas, the category tree and its items, and the people.
        assertEquals(4, count("area"))
        assertEquals(2, count("keypro_task_check_item"))
        assertEquals("墙面/空鼓1", CheckItemManager.getInstance().getCheckItemPathName("ci1"))
        assertEquals("张三", UserService.getInstance().getUser(1001L).real_name)
        // The squads of the user's tasks under the module's id, then those of each task of the project.
        assertEquals(listOf(1L, 301L), ownersOf("task_squad"))
        val task = TaskService.getInstance().getTask(301L)
        // After the pull the task counts as updated and no longer waiting for an update, with its
        // sync time set.
        assertEquals(true, task.had_update)
        assertEquals(false, task.need_update)
        assertTrue(task.last_sync_time > 0)
    }

    /**
     * Reads the issue's status from the JSON in its data column, or gives null when no row has
     * that uuid.
     */
    private fun issueStatus(uuid: String) = DatabaseManager.getInstance().readableDatabase
        .rawQuery("SELECT data FROM building_issue WHERE uuid = ?", arrayOf(uuid))
        .use { if (it.moveToFirst()) Gson().fromJson(it.getString(0), BuildingIssue::class.java).status else null }

    @Test
    fun syncAllPullsTheIssuesInPagesWithTheirLogsMembersAndAttachments() {
        zhangsanInProject201()
        syncAndWait()
        assertEquals(MainPresenterImpl.SYNC_STATE_IDLE, states.last())
        // All seven seed issues are stored only if every page of the paged pull was fetched.
        assertEquals(7, DatabaseManager.getInstance().readableDatabase
            .rawQuery("SELECT COUNT(*) FROM building_issue WHERE uuid LIKE 'seed-issue-%'", null)
            .use { it.moveToFirst(); it.getInt(0) })
        assertEquals(10, issueStatus("seed-issue-1"))
        assertEquals(30, issueStatus("seed-issue-6"))
        assertEquals(3, count("building_issue_log"))
        assertEquals(1, count("issue_role"))
        assertEquals(1, count("issue_attachment"))
        // The pull stores a last-update time for port B05 and task 301, from which the next pull
        // starts.
        assertTrue(HttpPortService().getLastUpdateTime("B05", "301") > 0)
    }

    @Test
    fun theIssuesWaitingForTheUserBecomeToDosOfTheirModule() {
        zhangsanInProject201()
        syncAndWait()
        assertEquals(MainPresenterImpl.SYNC_STATE_IDLE, states.last())
        val todos = DatabaseManager.getInstance().readableDatabase
            .rawQuery("SELECT module_code, issue_uuid FROM todo_sub WHERE issue_uuid LIKE 'seed-issue-%' ORDER BY issue_uuid", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) + ":" + c.getString(1) else null }.toList() }
        // Seed issues 1 to 5 become to-dos, each under module code gcgl; issues 6 and 7 give none.
        assertEquals((1..5).map { "gcgl:seed-issue-$it" }, todos)
    }

    @Test
    fun aLocalIssueIsUploadedAndTheNextPullTakesOnlyWhatChangedSinceTheStoredTime() {
        zhangsanInProject201()
        syncAndWait()
        // Kept so the time after the second sync can be compared with it.
        val firstTime = HttpPortService().getLastUpdateTime("B05", "301")
        // A closed issue, which no to-do brings back.
        DatabaseManager.getInstance().writableDatabase.delete("building_issue", "uuid = ?", arrayOf("seed-issue-6"))
        // sync_flag false marks the issue as not yet on the server, so the next line finds it
        // among the issues to upload.
        val local = Gson().fromJson("{\"uuid\":\"local-1\",\"project_id\":201,\"task_id\":301,\"status\":10," +
            "\"check_item_path_name\":\"门窗/划痕\",\"client_create_at\":1765900000000,\"sync_flag\":false}", BuildingIssue::class.java)
        BuildingIssueSyncServiceImpl().saveIssues(listOf(local))
        assertEquals(1, BuildingIssueSyncServiceImpl().getIssuesToUpload(301L, null).size)

        syncAndWait()
        assertEquals(MainPresenterImpl.SYNC_STATE_IDLE, states.last())
        // Once uploaded, nothing of task 301 is left waiting for upload.
        assertTrue(BuildingIssueSyncServiceImpl().getIssuesToUpload(301L, null).isEmpty())
        assertEquals(10, issueStatus("local-1"))
        // The deleted issue stays gone, since the second pull asks only for what changed since the
        // stored time.
        assertEquals(null, issueStatus("seed-issue-6"))
        // The stored time must not go back; equal is allowed, as both syncs can fall in the same
        // millisecond.
        assertTrue(HttpPortService().getLastUpdateTime("B05", "301") >= firstTime)
    }

    @Test
    fun everyPulledIssueOfTheProjectOpensOnBothIssueScreens() {
        zhangsanInProject201()
        syncAndWait()
        // A plain activity serves as the caller of the start helpers, and its shadow records the
        // intents they start.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val issues = IssueService.getInstance().getIssues(IssueFilterCondition().apply { projectId = 201L })
            .filter { it.uuid.startsWith("seed-") }
        assertEquals(7, issues.size)
        // Each of task 301 is listed on its unit's check screen.
        val listed = listOf(503L, 504L).flatMap { unit ->
            CheckActivity.start(host, 301L, unit, 1)
            // Each unit's check screen holds one ListView whose items are the check item path
            // names of that unit's issues.
            val list = Robolectric.buildActivity(CheckActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent)
                .setup().get().window.decorView.tree().filterIsInstance<ListView>().single()
            (0 until list.adapter.count).map { list.adapter.getItem(it) as String }
        }
        // Together the two units list every issue of task 301 once; the lists are sorted so their
        // order does not matter.
        assertEquals(issues.filter { it.task_id == 301L }.map { it.check_item_path_name }.sorted(), listed.sorted())
        for (issue in issues) {
            HouseQMIssueActivity.startForIssue(host, issue.uuid, 7)
            // startForIssue starts with startActivity, so nextStartedActivity is read here, while
            // the check and notice screens are started for a result.
            val screen = Robolectric.buildActivity(HouseQMIssueActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            assertEquals(issue.check_item_path_name, screen.findViewById<TextView>(R.id.tv_check_item_result).text.toString())
            NoticeIssueDetailActivity.Launcher.start(host, 201L, issue.task_id, issue.id)
            val notice = Robolectric.buildActivity(NoticeIssueDetailActivity::class.java,
                shadowOf(host).nextStartedActivityForResult.intent).setup().get()
            if (issue.uuid == "seed-issue-6") {
                // Waiting for repair, with its repairer: the leader row opens the person picker.
                tap(notice.findViewById(R.id.layout_leader_repairer))
                assertEquals(103, shadowOf(notice).nextStartedActivityForResult.requestCode)
            }
        }
    }

    @Test
    fun aRecordedIssueGoesUpWithItsLogsContentAndComesBackOnAnotherDevice() {
        zhangsanInProject201()
        syncAndWait()
        // Files with fixed bytes; only their MD5s are compared after the round trip.
        val photo = File(app.filesDir, "door.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val clip = File(app.filesDir, "door.amr").apply { writeBytes(byteArrayOf(4, 5, 6)) }
        val issue = IssueService.getInstance().saveIssue(SaveIssueInfo().apply {
            task = TaskService.getInstance().getTask(301L)
            // repairTime is 123 ms past a whole second, and the last assertion expects it back as
            // 1_800_000_000_000.
            status = 30; categoryKey = "c1"; checkItemKey = "ci1"; areaId = 501; repairerId = 1002
            repairTime = 1_800_000_000_123; condition = 0; pos_x = 0; pos_y = 0
        }, SaveDescInfo().apply {
            desc = "门框松动"
            photoInfoList = listOf(PhotoInfo().apply { path = photo.path })
            audioInfoList = listOf(AudioInfo().apply { path = clip.path; md5 = FileUtils.getMd5(clip) })
        })
        // The new issue has exactly one log, and its time is compared after the round trip.
        val recordedAt = IssueService.getInstance().getIssueLogs(issue.uuid).single().client_create_at
        // The upload comes in a later second than the step was recorded in.
        Thread.sleep(1_100)
        syncAndWait()
        assertEquals(MainPresenterImpl.SYNC_STATE_IDLE, states.last())

        // Another device: nothing of the issue, its log or its files is here; the files are not on the server.
        for (table in listOf("building_issue", "building_issue_log", "http_port", "file_resource")) {
            // With http_port cleared there is no stored time, so the next sync pulls the issue in
            // full.
            DatabaseManager.getInstance().writableDatabase.delete(table, null, null)
        }
        syncAndWait()
        assertEquals(MainPresenterImpl.SYNC_STATE_IDLE, states.last())
        val log = IssueService.getInstance().getIssueLogs(issue.uuid).single()
        assertEquals("门框松动", log.desc)
        // Times go up in whole seconds, so a recordedAt of 1765900000456 comes back as
        // 1765900000000.
        assertEquals(recordedAt / 1000 * 1000, log.client_create_at)
        // Attachment and audio each hold one file, so their MD5 lists equal that single file's
        // MD5.
        assertEquals(FileUtils.getMd5(photo), log.attachment_md5_list)
        assertEquals(FileUtils.getMd5(clip), log.audio_md5_list)
        // The deadline went up in seconds.
        assertEquals(1_800_000_000_000, IssueService.getInstance().getIssue(issue.uuid).plan_end_on)
    }

    @Test
    fun theSyncFetchesTheLogPhotosThatTheSettingsAskFor() {
        zhangsanInProject201()
        // Photos are not downloaded in general, but user 1001 asks for the photos of issues that
        // passed audit.
        IssuePhotoPreference.setDownloadIssuePhoto(false)
        IssuePhotoPreference.setLoadPassAuditIssuePhoto(1001L, true)
        syncAndWait()
        assertEquals(MainPresenterImpl.SYNC_STATE_IDLE, states.last())
        // seed-issue-6 (waiting for repair, no to-do) keeps its photo on the server; seed-issue-7 passed the audit, and its photo is here.
        assertFalse(PhotoService.getInstance().hasFile("c8f7e6d5c4b3a2f1e0d9c8b7a6f5e4d3"))
        assertTrue(PhotoService.getInstance().hasFile("b7e6d5c4b3a2f1e0d9c8b7a6f5e4d3c2"))
    }

    @Test
    fun aDeliveryTaskPushesItsHandoverReportsThenPullsTheProjects() {
        lisiInProject203()
        // A negative id and upload_flag 1 mark a report made on this device and not yet uploaded.
        val local = Gson().fromJson("{\"id\":-1,\"project_id\":203,\"task_id\":303,\"area_id\":512,\"status\":2," +
            "\"upload_flag\":1}", BuildingRepossessionInfo::class.java)
        RepossessionInfoService.getInstance().saveRepossessionData(listOf(local), null)

        syncAndWait()
        assertEquals(MainPresenterImpl.SYNC_STATE_IDLE, states.last())
        val stored = DatabaseManager.getInstance().readableDatabase
            .rawQuery("SELECT id, area_id, upload_flag FROM repossession_info ORDER BY area_id", null)
            .use { c -> generateSequence { if (c.moveToNext()) Triple(c.getLong(0), c.getLong(1), c.getInt(2)) else null }.toList() }
        // Sorted by area: 511 comes from the server, and 512 is the report made here.
        assertEquals(listOf(511L, 512L), stored.map { it.second })
        // Every stored report now has a positive server id and no pending upload flag.
        assertTrue(stored.all { it.first > 0 && it.third == 0 })
        assertEquals(1, count("repossession_meter_record"))
        // The house common data of a delivery project: its acceptance items and its team's.
        assertEquals(listOf("入户门", "水电表"), AcceptanceItemService.getInstance().getAcceptanceItems(203L).map { it.name })
        // Owner 1 and delivery task 303 hold squads, as owner 1 and task 301 do for project 201.
        assertEquals(listOf(1L, 303L), ownersOf("task_squad"))
    }

    @Test
    fun readingsTakenHereOutliveTheSyncAndPulledOnesGiveWayToTheServers() {
        lisiInProject203()
        // The server's report, with a reading pulled once that the server no longer has, and one typed on this device.
        val report = Gson().fromJson("{\"id\":1101,\"project_id\":203,\"task_id\":303,\"area_id\":511,\"status\":1}",
            BuildingRepossessionInfo::class.java)
        // Reading 1299 is flagged as synced, so the server's answer may replace it; reading 1 is
        // saved as typed on this device.
        RepossessionInfoService.getInstance().saveRepossessionData(listOf(report),
            listOf(BuildingRepossessionMeterRecord(1299L, 1101L, "1301", "9").apply { sync_flag = true }))
        RepossessionInfoService.getInstance().saveMeterRecords(report, listOf(BuildingRepossessionMeterRecord(1L, 1101L, "1302", "30.2")))

        syncAndWait()
        assertEquals(MainPresenterImpl.SYNC_STATE_IDLE, states.last())
        // The typed reading 1 survives, 1299 is gone, and the server's reading 1201 with value
        // 12.5 is added.
        assertEquals(listOf(1L to "30.2", 1201L to "12.5"),
            RepossessionInfoService.getInstance().getMeterRecords(1101L).map { it.id to it.value })
    }

    @Test
    fun aCancelledSyncIsIdleAgainNotFailed() {
        zhangsanInProject201()
        states.clear()
        // Another plan holds the sync thread, so the cancel comes before the sync has run.
        val busy = CountDownLatch(1)
        SyncService.getInstance().startPlan(99, "other", listOf(Runnable { busy.await() })) { }
        try {
            BuildingSyncManager.getInstance().startSync()
            // The building plan is cancelled while it still waits behind plan 99, and the sync
            // must still close with IDLE.
            SyncService.getInstance().cancelSync(BuildingCategoryHelper.PLAN_ID)
            waitUntil { states.size >= 2 }
        } finally {
            // Released in finally so the blocked sync thread is freed even when an assertion
            // fails, and later tests can still sync.
            busy.countDown()
        }
        assertEquals(listOf(MainPresenterImpl.SYNC_STATE_SYNCING, MainPresenterImpl.SYNC_STATE_IDLE), states)
    }

    @Test
    fun aRefusedRequestEndsTheSyncWithItsCode() {
        zhangsanInProject201()
        // Saving an expired token for the same user makes the server refuse the sync's requests.
        LoginInfo.getInstance().save(1001L, "张三", "expired-token")
        syncAndWait()
        assertEquals(MainPresenterImpl.SYNC_STATE_FAILED, states.last())
        assertEquals("B22", SyncStateManager.getInstance().lastError.code)
        assertFalse(SyncStateManager.getInstance().isSyncing)
        // The failed sync stores no tasks.
        assertEquals(0, count("building_task"))
    }

    /**
     * Makes a connected network of the given type active and broadcasts the connectivity change.
     * It then idles the main looper so the receiver has handled it before the caller checks.
     */
    private fun network(type: Int) {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theReceiverSyncsOnWifiAndStopsAWifiOnlySyncOffIt() {
        // The receiver must be registered in the manifest for this action, or the broadcasts sent
        // by network would reach nothing.
        assertTrue(app.packageManager.queryBroadcastReceivers(
            Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.packageName), 0)
            .any { it.activityInfo.name == SyncWifiReceiver::class.java.name })
        zhangsanInProject201()
        network(ConnectivityManager.TYPE_WIFI)
        waitUntil { states.size >= 2 }
        assertEquals(MainPresenterImpl.SYNC_STATE_IDLE, states.last())
        assertEquals(2, TaskService.getInstance().getTasksByProject(201L).size)

        // A sync that is still running when the phone leaves Wi-Fi.
        val running = CountDownLatch(1)
        // A plan under the building plan's own id, blocked until released, keeps a sync running
        // while the network changes.
        SyncService.getInstance().startPlan(BuildingCategoryHelper.PLAN_ID, BuildingCategoryHelper.getPlanKey(),
            listOf(Runnable { running.await() })) { }
        try {
            network(ConnectivityManager.TYPE_MOBILE)
            // Leaving Wi-Fi records error E208 at once, while the blocked plan is still running.
            assertEquals("E208", SyncStateManager.getInstance().lastError.code)
            waitUntil { !SyncStateManager.getInstance().isSyncing }
            assertFalse(SyncStateManager.getInstance().isSyncing)
        } finally {
            running.countDown()
        }
    }

    /**
     * The view followed by all its descendants, depth first, each parent before its children.
     */
    private fun View.tree(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).tree() } else emptyList()
}
