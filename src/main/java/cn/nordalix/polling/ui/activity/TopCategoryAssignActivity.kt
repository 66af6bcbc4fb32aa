/*
 * Lists a task's top categories from polling_task_top_category in rowid order, each named through
 * CategoryManager. start carries only the task id.
 */
package cn.nordalix.polling.ui.activity

import android.app.Activity
import android.content.Intent
import cn.nordalix.bizcore.db.dataobject.polling.PollingTaskTopCategory
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.building.biz.manager.CategoryManager

/** The top categories of an inspection task to assign (extra TASK_ID). */
class TopCategoryAssignActivity : PollingListActivity() {

    /**
     * A key with no category in CategoryManager is shown as the raw key.
     */
    override fun rows() = DatabaseManager.getInstance().queryJson("polling_task_top_category", PollingTaskTopCategory::class.java,
            "task_id = ?", "rowid", intent.getLongExtra("TASK_ID", 0).toString())
            .map { CategoryManager.getInstance().getCategory(it.key)?.name ?: it.key }

    companion object {
        fun start(activity: Activity, taskId: Long) {
            activity.startActivity(Intent(activity, TopCategoryAssignActivity::class.java).putExtra("TASK_ID", taskId))
        }
    }
}
