/*
 * Robolectric tests that drive IssueDetailActivity and its single fragment the way a user would,
 * then check what IssueService has stored. Each test opens the screen on an issue saved through
 * IssueService, finds views by walking the view hierarchy, taps buttons, and fills the dialogs
 * that appear. The helpers fit together in a fixed order: open() saves the issue and launches the
 * activity, tree() and all() flatten the views, tapText() picks the one label to tap, and dialog()
 * waits for a tagged DialogFragment. The seeded task data must exist before open() reads task 301.
 */
package cn.nordalix.building.ui.fragment.issue

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cn.fenlelix.houseqmapp.seedTaskData
import cn.fenlelix.houseqmapp.tap
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.building.R
import cn.nordalix.building.biz.service.IssueService
import cn.nordalix.building.biz.service.TaskService
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.domain.biz.SaveIssueInfo
import cn.nordalix.building.ui.activity.issue.IssueDetailActivity
import cn.nordalix.polling.MediaStoreProvider
import cn.nordalix.publicui.ui.epoxy.view.BasicIssueEditTextWithAudioRow
import cn.nordalix.publicui.ui.epoxy.view.BasicIssueLogItemRow
import cn.nordalix.util.common.FileUtils
import cn.nordalix.widget.fragment.AddDescAndPhotoDialogFragment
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
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class IssueDetailFragmentTest {
    /**
     * The application context builds the launch intents and resolves the expected strings.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so the task that open() fetches by id 301 is already stored.
     */
    @Before
    fun seed() = seedTaskData()

    /** The screen on a stored issue of the status, with one log entry. */
    private fun open(status: Int): Pair<IssueDetailActivity, String> {
        val uuid = IssueService.getInstance().saveIssue(SaveIssueInfo().apply {
            task = TaskService.getInstance().getTask(301); this.status = status; areaId = 502; checkItemKey = "ci1"
            repairerId = 1002; repairTime = 1_800_000_000_000
        }, SaveDescInfo().apply { desc = "墙面有裂缝" }).uuid
        // setup() takes the activity through its start-up lifecycle, so the fragment's views exist
        // when the caller inspects them; the uuid reaches the screen only through the "ISSUE_UUID"
        // extra.
        val activity = Robolectric.buildActivity(IssueDetailActivity::class.java,
            Intent(app, IssueDetailActivity::class.java).putExtra("ISSUE_UUID", uuid)).setup().get()
        return activity to uuid
    }

    /**
     * Depth-first pre-order: a parent comes before its children, and children keep their index
     * order. For example, a layout with two TextViews yields [layout, first, second]; the texts[0]
     * and texts[1] indexes below depend on this order.
     */
    private fun View.tree(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).tree() } else emptyList()

    /**
     * Keeps the pre-order of tree(), so the first match is the one highest and earliest in the
     * layout.
     */
    private inline fun <reified T : View> View.all(): List<T> = tree().filterIsInstance<T>()

    /**
     * single() throws when no TextView, or more than one, shows exactly that string, so each label
     * tapped must be unique on the whole window.
     */
    private fun Activity.tapText(text: Int) =
        tap(window.decorView.all<TextView>().single { it.text == getString(text) })

    /**
     * The lookup is repeated after waitUntil because the condition only reports that the fragment
     * exists; the casts throw if the tag belongs to something other than a DialogFragment holding
     * an AlertDialog.
     */
    private fun Activity.dialog(tag: String): AlertDialog {
        waitUntil { (this as IssueDetailActivity).supportFragmentManager.findFragmentByTag(tag) != null }
        return ((this as IssueDetailActivity).supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    @Test
    fun finishRepairWithADescriptionAndAPhotoStoresTheStepAndAuditRejectSendsItBack() {
        // The first half moves an issue from status 30 to 50 by finishing the repair; the second
        // half opens a new issue at 50 and rejects it back to 30.
        val (activity, uuid) = open(30)
        // single() also asserts that exactly one fragment is attached before any dialog is shown.
        val texts = activity.supportFragmentManager.fragments.single().view!!.all<TextView>().map { it.text.toString() }
        // Passing texts[0] as the message prints the actual header when the check fails;
        // startsWith lets any further header lines vary.
        assertTrue(texts[0], texts[0].startsWith("1#/2F 土建/墙面开裂\n整改负责人：李四"))
        assertEquals("待整改", texts[1])
        // One row for the one log entry that open() creates.
        assertEquals(1, activity.window.decorView.all<BasicIssueLogItemRow>().size)
        activity.tapText(R.string.building_finish_repair)
        val dialog = activity.dialog(AddDescAndPhotoDialogFragment.TAG)
        dialog.window!!.decorView.all<EditText>().single().setText("已整改")
        val grid = dialog.window!!.decorView.all<GridView>().single()
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // getView builds the first grid cell directly, and clicking it is what starts the activity
        // read on the next line.
        grid.adapter.getView(0, null, grid).performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult
        // Three bytes are written to the path given in EXTRA_OUTPUT before RESULT_OK is delivered,
        // so the photo has content whose MD5 is checked below.
        val photo = File((camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) as Uri?)!!.path!!)
            .apply { writeBytes(byteArrayOf(7, 8, 9)) }
        // The result is replayed for the same intent; the returned Intent is empty because the
        // image is read from the EXTRA_OUTPUT file.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertEquals(50, IssueService.getInstance().getIssue(uuid).status)
        val log = IssueService.getInstance().getIssueLogs(uuid).last()
        assertEquals(50, log.status)
        assertEquals("已整改", log.desc)
        // With one photo, the stored list equals that single MD5 string exactly.
        assertEquals(FileUtils.getMd5(photo), log.attachment_md5_list)
        assertTrue(activity.isFinishing)
        // Finishing the repair also closes the screen, with result code 10.
        assertEquals(10, shadowOf(activity).resultCode)

        // A second issue and a second activity; the finished first screen is not reused.
        val (auditScreen, auditedUuid) = open(50)
        auditScreen.tapText(R.string.building_audit_issue)
        val audit = auditScreen.dialog("AUDIT_ISSUE_DIALOG_FRAGMENT_TAG")
        audit.window!!.decorView.all<EditText>().single().setText("未整改到位")
        // The negative button rejects the audit, with the text typed above as the log description.
        audit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The store is read only after the screen is finishing.
        waitUntil { auditScreen.isFinishing }
        assertEquals(30, IssueService.getInstance().getIssue(auditedUuid).status)
        assertEquals("未整改到位", IssueService.getInstance().getIssueLogs(auditedUuid).last().desc)
    }

    @Test
    fun finishRepairWithoutAPhotoIsRefusedWhereTheProjectAsksForOne() {
        // Project 201's issue_field rows are replaced with a single "picture" field marked shown
        // and required. This happens before open(), so the dialog is built with that rule in
        // place.
        DatabaseManager.getInstance().replaceJsonRows("issue_field", "project_id", 201L,
            listOf(mapOf("field_id" to "picture", "is_show" to 1, "is_required" to 1)))
        val (activity, uuid) = open(30)
        activity.tapText(R.string.building_finish_repair)
        val dialog = activity.dialog(AddDescAndPhotoDialogFragment.TAG)
        // Submitting with no photo chosen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The refusal shows a toast, leaves the status at 30 and keeps the screen open.
        assertEquals(app.getString(cn.nordalix.widget.R.string.widget_photo_required), ShadowToast.getTextOfLatestToast())
        assertEquals(30, IssueService.getInstance().getIssue(uuid).status)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aRecordedClipAndAChosenLogRowReachTheAudioViewModel() {
        val (activity, _) = open(20)
        val fragment = activity.supportFragmentManager.fragments.single() as IssueDetailFragment
        // The microphone permission is granted before the record tap below.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val editor = activity.window.decorView.all<BasicIssueEditTextWithAudioRow>().single()
        activity.tapText(R.string.building_add_audio)
        activity.tapText(R.string.public_stop_record)
        // One start and stop produces one clip, and the editor row's clip list equals the view
        // model's.
        assertEquals(1, fragment.audioViewModel.audioList.size)
        assertEquals(editor.clipsView.audioList, fragment.audioViewModel.audioList)
        // Tapping the only log row selects index 0.
        tap(activity.window.decorView.all<BasicIssueLogItemRow>().single())
        assertEquals(0, fragment.audioViewModel.selectedPosition)
    }

    @Test
    fun anIssueNotOnTheDeviceShowsNoEditorNorActions() {
        // The uuid matches no stored issue.
        val activity = Robolectric.buildActivity(IssueDetailActivity::class.java,
            Intent(app, IssueDetailActivity::class.java).putExtra("ISSUE_UUID", "no-such-issue")).setup().get()
        // Only views on screen count, because hidden views can stay in the tree.
        val shown = activity.window.decorView.all<View>().filter { it.isShown }
        assertTrue(shown.filterIsInstance<BasicIssueEditTextWithAudioRow>().isEmpty())
        assertTrue(shown.filterIsInstance<TextView>().none { it.text == app.getString(R.string.building_other_description) })
    }
}
