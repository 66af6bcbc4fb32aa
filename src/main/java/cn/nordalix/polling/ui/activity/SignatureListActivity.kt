/*
 * Lists the user names stored in polling_signature rows for one task, in rowid order. start puts
 * both the project and task ids into the extras, but only TASK_ID is read back.
 */
package cn.nordalix.polling.ui.activity

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import cn.nordalix.bizcore.db.manager.DatabaseManager
import com.google.gson.JsonObject

/** Who signed an inspection task (extras PROJECT_ID, TASK_ID). */
class SignatureListActivity : PollingListActivity() {

    /**
     * A row without user_name yields a null name, and a missing TASK_ID reads as 0.
     */
    override fun rows() = DatabaseManager.getInstance().queryJson("polling_signature", JsonObject::class.java, "task_id = ?",
            "rowid", intent.getLongExtra("TASK_ID", 0).toString()).map { it.get("user_name")?.asString }

    companion object {
        fun start(activity: FragmentActivity, projectId: Long?, taskId: Long?) {
            activity.startActivity(Intent(activity, SignatureListActivity::class.java)
                    .putExtra("PROJECT_ID", projectId).putExtra("TASK_ID", taskId))
        }
    }
}
