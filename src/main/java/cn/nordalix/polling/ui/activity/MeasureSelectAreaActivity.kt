/*
 * Lists the names of a project's top-level areas (those with father_id 0), ordered by id, for the
 * list screen to show. The companion start method packs a task id, its project id and a category
 * key into the extras that the row query reads back.
 */
package cn.nordalix.polling.ui.activity

import android.app.Activity
import android.content.Intent
import cn.nordalix.bizcore.db.dataobject.common.Area
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.polling.entity.bo.task.TaskInfoBO

/** The buildings of the task's project to measure a top category in (extras TASK_ID, PROJECT_ID, CATEGORY_KEY). */
class MeasureSelectAreaActivity : PollingListActivity() {

    /**
     * A missing PROJECT_ID extra reads as 0, and the query then matches project_id 0.
     */
    override fun rows() = DatabaseManager.getInstance().queryJson("area", Area::class.java, "project_id = ? AND father_id = 0", "id",
            intent.getLongExtra("PROJECT_ID", 0).toString()).map { it.name }

    companion object {
        fun start(activity: Activity, taskInfo: TaskInfoBO, categoryKey: String) {
            activity.startActivity(Intent(activity, MeasureSelectAreaActivity::class.java).putExtra("TASK_ID", taskInfo.taskId)
                    .putExtra("PROJECT_ID", taskInfo.projectId).putExtra("CATEGORY_KEY", categoryKey))
        }
    }
}
