package cn.nordalix.building.ui.fragment.issue

import android.app.Activity
import android.content.Intent
import cn.fenlelix.houseqmapp.seedTaskData
import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.building.biz.service.IssueService
import cn.nordalix.building.biz.service.TaskService
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.domain.biz.SaveIssueInfo
import cn.nordalix.building.ui.activity.issue.IssueDetailActivity
import cn.nordalix.util.common.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class IssueDetailFragmentTest {
    private lateinit var uuid: String
    private lateinit var activity: IssueDetailActivity
    private lateinit var fragment: IssueDetailFragment

    @Before
    fun openStoredIssue() {
        seedTaskData()
        uuid = IssueService.getInstance().saveIssue(SaveIssueInfo().apply {
            task = TaskService.getInstance().getTask(301); status = 30; areaId = 502; checkItemKey = "ci1"
            repairerId = 1002; repairTime = 1_800_000_000_000
        }, SaveDescInfo()).uuid
        activity = Robolectric.buildActivity(IssueDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), IssueDetailActivity::class.java).putExtra("ISSUE_UUID", uuid))
            .setup().get()
        fragment = activity.supportFragmentManager.fragments.single() as IssueDetailFragment
    }

    @Test
    fun aStatusChangeIsStoredWithItsLogEntry() {
        ChangeToRecordConfirm(fragment, emptyList(), "改为记录").invoke(fragment.viewModel)
        assertEquals(10, IssueService.getInstance().getIssue(uuid).status)
        assertFalse(activity.isFinishing)
        assertEquals(10, fragment.currentIssue()!!.status)

        RepairConfirm(fragment, emptyList(), "已整改").invoke(fragment.viewModel)
        assertEquals(50, IssueService.getInstance().getIssue(uuid).status)
        val last = IssueService.getInstance().getIssueLogs(uuid).last()
        assertEquals(50, last.status)
        assertEquals("已整改", last.desc)
        assertTrue(activity.isFinishing)
        assertEquals(10, shadowOf(activity).resultCode)
        assertEquals(1_800_000_000_000, shadowOf(activity).resultIntent.getLongExtra("PLAN_END_ON", 0))
    }

    @Test
    fun aRepairDescriptionIsSavedWithItsPhotosAndTheStatusKept() {
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "p.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        AddRepairDescConfirm(listOf(PhotoInfo().apply { path = photo.path }), "局部修补", fragment)
            .invoke(fragment.viewModel)
        val last = IssueService.getInstance().getIssueLogs(uuid).last()
        assertEquals("局部修补", last.desc)
        assertEquals(FileUtils.getMd5(photo), last.attachment_md5_list)
        assertEquals(30, IssueService.getInstance().getIssue(uuid).status)
        assertEquals("局部修补", fragment.viewModel.repairDesc!!.desc)
        assertEquals(10, shadowOf(activity as Activity).resultCode)
    }

    @Test
    fun theAudioListsAndTheChosenRowAreKept() {
        val clips = listOf("a.m4a", "b.m4a")
        AudioListListener(fragment).onAudioListChanged(clips)
        AudioListListener(fragment).onPlay()
        assertEquals(clips, fragment.audioViewModel.audioList)
        assertTrue(fragment.audioViewModel.playing)
        AudioPlaybackListener(fragment).onPlay()
        assertFalse(fragment.audioViewModel.playing)
        assertTrue(fragment.audioViewModel.otherAudioPlaying)
        SelectItemListener(fragment).onItemSelected(1)
        assertEquals(1, fragment.audioViewModel.selectedPosition)
    }
}
