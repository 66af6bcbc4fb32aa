/*
 * Lists the names of the child categories under the key in the CATEGORY_KEY extra, as rows of the
 * shared list screen.
 */
package cn.nordalix.polling.ui.activity

import android.app.Activity
import android.content.Intent
import cn.nordalix.building.biz.manager.CategoryManager
import cn.nordalix.polling.entity.bo.task.TaskInfoBO

/** The leaf categories of a top category of an inspection task (extras TASK_ID, CATEGORY_KEY). */
class CategoryLeafActivity : PollingListActivity() {

    /**
     * The names come in the order CategoryManager returns the children.
     */
    override fun rows() = CategoryManager.getInstance().getChildCategories(intent.getStringExtra("CATEGORY_KEY")).map { it.name }

    companion object {
        /**
         * Of taskInfo, only taskId is passed on.
         */
        fun start(activity: Activity, taskInfo: TaskInfoBO, categoryKey: String) {
            activity.startActivity(Intent(activity, CategoryLeafActivity::class.java)
                    .putExtra("TASK_ID", taskInfo.taskId).putExtra("CATEGORY_KEY", categoryKey))
        }
    }
}
