package cn.fenlelix.houseqmapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.bizbase.util.GsonHelper
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask
import cn.nordalix.bizcore.db.dataobject.common.Area
import cn.nordalix.bizcore.db.dataobject.common.Category
import cn.nordalix.bizcore.db.dataobject.common.CheckItem
import cn.nordalix.bizcore.db.dataobject.common.User
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.building.biz.manager.CategoryManager
import cn.nordalix.building.biz.manager.CheckItemManager
import cn.nordalix.building.biz.service.AreaService
import cn.nordalix.building.biz.service.TaskService
import cn.nordalix.building.biz.service.UserService
import cn.nordalix.login.R
import cn.nordalix.login.ui.activity.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Runs the main looper until the condition holds, for at most the time given (ten seconds). */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val until = System.currentTimeMillis() + timeoutMillis
    while (!condition() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

private var taps = 0

/** Taps the view as a person would, days after any tap before, in this test or an earlier one (ClickUtils drops quick repeats). */
fun tap(view: View) {
    ShadowSystemClock.advanceBy(Duration.ofDays((++taps).toLong()))
    view.performClick()
}

/** Logs in on the login screen and answers it, and the intent it started (null if none). */
fun loginAs(user: String, password: String): Pair<LoginActivity, Intent?> {
    val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    activity.findViewById<EditText>(R.id.et_user_name).setText(user)
    activity.findViewById<EditText>(R.id.et_password).setText(password)
    activity.findViewById<TextView>(R.id.btn_login).performClick()
    val message = activity.findViewById<TextView>(R.id.tv_message)
    waitUntil { activity.isFinishing || message.text != activity.getString(R.string.login_in_progress) }
    return activity to shadowOf(activity as Activity).nextStartedActivity
}

/**
 * Stores a task (301 of project 201, class 21) as a login and sync would: user 1001 (张三, checker) logged in,
 * 1002 (李四, repairer, of the unit 71 安居装饰), areas 1# (501), 2F (502) and its units 201, 202 (503, 504), category c1 (土建) under the task's root r21, check item ci1 (墙面开裂).
 */
fun seedTaskData() {
    LoginInfo.getInstance().save(1001, "zhangsan", "token")
    TaskService.getInstance().saveTasks(listOf(BuildingTask().apply {
        task_id = 301; project_id = 201; name = "一期"; category_cls = 21; root_category_key = "r21"
    }))
    val db = DatabaseManager.getInstance()
    AreaService.getInstance().saveAreas(201L, listOf(area(501, 0, 2, "1#", "/501/"), area(502, 501, 3, "2F", "/501/502/"),
        area(503, 502, 4, "201", "/501/502/503/"), area(504, 502, 4, "202", "/501/502/504/")))
    val gson = GsonHelper.getGson()
    CategoryManager.getInstance().saveCategories(listOf(
        gson.fromJson("""{"key": "r21", "name": "分户验收"}""", Category::class.java),
        gson.fromJson("""{"key": "c1", "name": "土建", "father_key": "r21"}""", Category::class.java)))
    CheckItemManager.getInstance().saveCheckItems(listOf(gson.fromJson(
        """{"key": "ci1", "name": "墙面开裂", "category_key": "c1", "standard": "裂缝宽度不大于0.2mm"}""",
        CheckItem::class.java)))
    UserService.getInstance().saveUsers(listOf(gson.fromJson("""{"id": 1001, "real_name": "张三"}""", User::class.java),
        gson.fromJson("""{"id": 1002, "real_name": "李四", "partner_id": 71, "partner_name": "安居装饰"}""", User::class.java)))
    db.replaceRows("task_role", null, null, listOf(role(1001, 10), role(1002, 20)))
}

private fun area(id: Long, fatherId: Long, type: Int, name: String, path: String): Area = GsonHelper.getGson().fromJson(
    GsonHelper.getGson().toJson(mapOf("id" to id, "name" to name, "project_id" to 201, "father_id" to fatherId,
        "type" to type, "path" to path)), Area::class.java)

private fun role(userId: Long, roleType: Int) =
    DatabaseManager.jsonRow("owner_id", 301, mapOf("task_id" to 301, "user_id" to userId, "role_type" to roleType))
