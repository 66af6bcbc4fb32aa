/*
 * Runs the polling task screen end to end against StubServer. MainActivity, given a task id, hosts
 * TopCategoryListFragment, whose adapter lists the task's top categories and syncs each one with
 * the server. openTask logs in, saves three categories and opens task 501. It then waits until two
 * categories are synced and the fragment has stopped syncing; row lays the list out on demand
 * before a row is read. The tests cover camera capture into the photo list, starting an
 * inspection, how server refusals reach dialogs and a server check that syncs only changed
 * categories.
 */
package cn.nordalix.polling

import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.fenlelix.houseqmapp.loginAs
import cn.fenlelix.houseqmapp.tap
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.bizbase.util.GsonHelper
import cn.nordalix.bizcore.db.dataobject.common.Category
import cn.nordalix.bizcore.db.dataobject.polling.PollingTaskTopCategory
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.bizcore.sync.api.CoreSyncApi
import cn.nordalix.building.biz.manager.CategoryManager
import cn.nordalix.polling.biz.sync.PollingSyncApi
import cn.nordalix.polling.ui.activity.CategoryLeafActivity
import cn.nordalix.polling.ui.activity.MainActivity
import cn.nordalix.polling.ui.activity.MeasureSelectAreaActivity
import cn.nordalix.polling.ui.activity.PhotoDisplayActivity
import cn.nordalix.polling.ui.adapter.TopCategoryListAdapter
import cn.nordalix.polling.ui.fragment.TopCategoryListFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.io.File

/** The device's media store, of which the platform asks a content address for the camera's output file. */
class MediaStoreProvider : ContentProvider() {
    /**
     * Answers every call with a Bundle whose EXTRA_STREAM is a content URI with authority media
     * and the argument as its path; the camera steps later write to that path as a plain file.
     */
    override fun call(method: String, arg: String?, extras: Bundle?) =
        Bundle().apply { putParcelable(Intent.EXTRA_STREAM, Uri.Builder().scheme("content").authority("media").path(arg).build()) }

    override fun onCreate() = true
    /**
     * The remaining operations only return null or zero.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class TopCategoryListFragmentTest {

    /**
     * The stub server starts before each test, so logins and syncs get answers.
     */
    @Before
    fun server() = StubServer.startForApp()

    /** Logs zhangsan (manager of inspection task 501) in and opens the task once its first sync ended. */
    private fun openTask(): Pair<ActivityController<MainActivity>, TopCategoryListAdapter> {
        loginAs("zhangsan", "zs123456")
        // Gives the local categories their names, which the rows later show.
        CategoryManager.getInstance().saveCategories(listOf("c1" to "墙面", "c2" to "地面", "c3" to "门窗").map {
            GsonHelper.getGson().fromJson("""{"key": "${it.first}", "name": "${it.second}"}""", Category::class.java)
        })
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            Intent().putExtra("TASK_ID", 501L)).setup()
        lateinit var adapter: TopCategoryListAdapter
        // Keeps waiting while the list or its adapter is missing, and stops once two items have
        // sync_flag true and the fragment is not syncing.
        waitUntil {
            val list = controller.get().findViewById<RecyclerView>(R.id.rv_top_category)
            adapter = list?.adapter as? TopCategoryListAdapter ?: return@waitUntil false
            adapter.data.count { it.taskTopCategory?.sync_flag == true } == 2 && !fragment(controller).isSyncing
        }
        return controller to adapter
    }

    private fun fragment(controller: ActivityController<MainActivity>) =
        controller.get().supportFragmentManager.findFragmentById(R.id.fl_content) as TopCategoryListFragment

    private fun row(controller: ActivityController<MainActivity>, position: Int): View {
        val list = controller.get().findViewById<RecyclerView>(R.id.rv_top_category)
        // Measuring and laying out at 1080 by 1920 creates the view holders; without it
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun taskShowsItsCategoriesSyncsThemAndOpensThemByType() {
        val (controller, adapter) = openTask()
        val activity = controller.get()
        // Four items with types 1, 1, 2 and 3; the last one shows a score rate instead of a
        // category name.
        assertEquals(listOf(1, 1, 2, 3), adapter.data.map { it.itemType })
        assertEquals("墙面", row(controller, 0).findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("得分率 86.5%", row(controller, 3).findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(activity.getString(R.string.sync_successful), ShadowToast.getTextOfLatestToast())
        // After the first sync the server's records and one signature for task 501 are in the
        // local tables.
        val records = DatabaseManager.getInstance().queryJson("polling_record", com.google.gson.JsonObject::class.java,
            "task_id = 501", "rowid")
        assertTrue(records.map { it.get("content").asString }.containsAll(listOf("墙面空鼓", "地面起砂")))
        assertEquals(1, DatabaseManager.getInstance().queryJson("polling_signature", Any::class.java, "task_id = 501", null).size)

        // Rows 0 and 1 open different screens, and row 1 passes its category key c2.
        row(controller, 0).performClick()
        assertEquals(CategoryLeafActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        row(controller, 1).performClick()
        val measure = shadowOf(activity).nextStartedActivity
        assertEquals(MeasureSelectAreaActivity::class.java.name, measure.component!!.className)
        assertEquals("c2", measure.getStringExtra("CATEGORY_KEY"))

        // The take-photo button hands the camera the task and the inspection module's photo service.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // The provider must be registered before this tap, because the camera intent needs an
        // output address from it.
        tap(activity.findViewById(R.id.btn_take_photo))
        val camera = shadowOf(activity).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        assertEquals(501L, camera.getLongExtra("TASK_ID", 0))
        assertEquals("/polling/service/photo_repeat", camera.getStringExtra("SERVICE_PATH"))
        // The photos that come back wait to be classified for the task, on the photo screen; a cancelled capture's empty file does not.
        File(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(byteArrayOf(1, 2, 3))
        // The first capture writes three bytes and returns OK.
        shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, Intent())
        // Then an empty file with a cancel and a two-byte file with OK follow; the photo list
        // later expects two photos, so the empty cancelled one is not kept.
        for ((bytes, result) in listOf(byteArrayOf() to android.app.Activity.RESULT_CANCELED, byteArrayOf(4, 5) to android.app.Activity.RESULT_OK)) {
            tap(activity.findViewById(R.id.btn_take_photo))
            val next = shadowOf(activity).nextStartedActivity
            File(next.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(bytes)
            shadowOf(activity).receiveResult(next, result, Intent())
        }
        // A separate photo screen for task 501 reads what the captures left, and its load is
        // asynchronous.
        val photos = Robolectric.buildActivity(PhotoDisplayActivity::class.java, Intent().putExtra("TASK_ID", 501L)).setup().get()
        val photoList = photos.findViewById<RecyclerView>(R.id.rv_content).adapter as BaseQuickAdapter<*, *>
        waitUntil { photoList.data.isNotEmpty() }
        assertEquals(2, photoList.data.size)

        // The manager starts the inspection; the state bar then offers to end it.
        tap(activity.findViewById(R.id.btn_rate_start))
        // Starting asks for confirmation; the positive button confirms, and idling the main looper
        // runs the posted work before the state bar is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_rate_state).visibility)
        assertEquals(activity.getString(R.string.polling_rate_end), activity.findViewById<TextView>(R.id.btn_rate_action).text)
        // Ends the activity through its lifecycle at the close of the test.
        controller.pause().stop().destroy()
    }

    @Test
    fun theServersRefusalOfATaskReachesTheListsHandling() {
        loginAs("zhangsan", "zs123456")
        // The server refuses task 502, and the test expects the task-not-effective text in a
        // platform AlertDialog.
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("TASK_ID", 502L)).setup()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.polling_hint_task_not_effective),
            ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).message.toString() })

        // wangwu has no role in task 501: the general dialog tells the code and offers to try again.
        LoginInfo.getInstance().save(1003L, "wangwu",
            CoreSyncApi.getInstance().login("wangwu", "ww123456").blockingGet().get("token").asString)
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("TASK_ID", 501L)).setup()
        // Finds the last shown appcompat AlertDialog, where the general error appears, apart from
        // the platform dialogs that carry task-specific messages.
        val general = { ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>().lastOrNull() }
        waitUntil { general() != null }
        // The general message includes the HTTP status, here 403.
        assertEquals("操作失败（403），是否重试？", general()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun syncErrorsOfferRetryAndDeleteOrTheGeneralDialog() {
        val (controller, adapter) = openTask()
        val db = DatabaseManager.getInstance()
        // c3 is kept here but is no longer in the server's task: its sync answers 300202.
        db.writableDatabase.insert("polling_task_top_category", null, DatabaseManager.jsonRow("task_id", 501,
            PollingTaskTopCategory(501, "c3", 0, true)).apply { put("key", "c3") })
        fragment(controller).refresh()
        waitUntil { adapter.data.size == 5 }
        // Syncing row 2 brings a platform dialog that names the category and offers three options
        // in a list: retry, delete its local data and cancel.
        row(controller, 2).findViewById<View>(R.id.tv_sync).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val options = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(controller.get().getString(R.string.polling_hint_category_not_found, "门窗"),
            shadowOf(options).message.toString())
        val optionList = shadowOf(options).view as RecyclerView
        val optionAdapter = optionList.adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("重试", "删除该分类的本地数据", "取消"), optionAdapter.data)
        // Option 1, delete, removes c3 from the list and its table row from the database.
        optionAdapter.getOnItemClickListener()!!.onItemClick(optionAdapter, optionList, 1)
        waitUntil { adapter.data.size == 4 }
        assertEquals(0, db.queryJson("polling_task_top_category", Any::class.java, "key = 'c3'", null).size)

        // A refusal without an inspection code (an expired login) gets the general dialog with retry.
        val token = LoginInfo.getInstance().token
        // An expired token makes the next sync fail with 401, which carries no inspection code, so
        // the general dialog shows.
        LoginInfo.getInstance().save(1001, "zhangsan", "expired")
        row(controller, 0).findViewById<View>(R.id.tv_sync).performClick()
        val general = { ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>().lastOrNull() }
        waitUntil { general() != null }
        assertEquals("操作失败（401），是否重试？", general()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Its retry syncs that category again.
        LoginInfo.getInstance().save(1001, "zhangsan", token)
        // Clearing toasts lets the wait below see only the retry's toast.
        ShadowToast.reset()
        general()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(controller.get().getString(R.string.sync_successful), ShadowToast.getTextOfLatestToast())
        // The retried row now shows its synced state.
        assertEquals("已同步", row(controller, 0).findViewById<TextView>(R.id.tv_sync_state).text.toString())
        controller.pause().stop().destroy()
    }

    @Test
    fun serverCheckSyncsTheCategoriesChangedThere() {
        val (controller, _) = openTask()
        // Another device adds a record to c2; the next check finds c2 changed and syncs it alone.
        PollingSyncApi.service.uploadRecords(PollingSyncApi.token(), 501, "c2",
            """[{"uuid": "pr-other", "task_id": 501, "category_key": "c2", "content": "踢脚线脱落"}]""").blockingFirst()
        // Running the fragment's RefreshTask directly starts the server check at once, which finds
        // c2 changed.
        fragment(controller).RefreshTask().run()
        waitUntil { DatabaseManager.getInstance().queryJson("polling_record", Any::class.java, "uuid = 'pr-other'", null).isNotEmpty() }
        // Exactly one copy of the other device's record arrives, so the sync does not duplicate
        // it.
        assertEquals(1, DatabaseManager.getInstance().queryJson("polling_record", Any::class.java, "uuid = 'pr-other'", null).size)
        controller.pause().stop().destroy()
    }
}
