/*
 * Lists the content of a top category's records of a task, one row each.
 */
package cn.nordalix.polling.ui.activity

import android.content.Context
import android.content.Intent
import cn.nordalix.bizcore.db.manager.DatabaseManager
import com.google.gson.JsonObject

/** The records of a top category of an inspection task (extras TASK_ID, CATEGORY_KEY). */
class IssueListActivity : PollingListActivity() {

    /**
     * Rows come in insertion order (rowid); a record without a content field gives a null row, and
     * a missing TASK_ID reads as 0.
     */
    override fun rows() = DatabaseManager.getInstance().queryJson("polling_record", JsonObject::class.java,
            "task_id = ? AND category_key = ?", "rowid", intent.getLongExtra("TASK_ID", 0).toString(),
            intent.getStringExtra("CATEGORY_KEY")).map { it.get("content")?.asString }

    companion object {
        fun start(context: Context, taskId: Long, categoryKey: String) {
            context.startActivity(Intent(context, IssueListActivity::class.java)
                    .putExtra("TASK_ID", taskId).putExtra("CATEGORY_KEY", categoryKey))
        }
    }
}
