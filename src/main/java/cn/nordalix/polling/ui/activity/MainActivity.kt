package cn.nordalix.polling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.nordalix.polling.R
import cn.nordalix.polling.biz.presenter.category.TopCategoryListPresenter
import cn.nordalix.polling.entity.bo.task.TaskInfoBO
import cn.nordalix.polling.ui.fragment.TopCategoryListFragment
import cn.nordalix.util.common.NetworkUtil
import cn.nordalix.widget.activity.BaseActivity

/** An inspection task (extra TASK_ID): its top list, with the sync's progress above it. */
class MainActivity : BaseActivity() {
    private var taskId = 0L
    private lateinit var syncProgress: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.polling_activity_main)
        syncProgress = findViewById(R.id.tv_sync_progress)
        taskId = intent.getLongExtra("TASK_ID", 0)
        // A task not kept here yet comes from the server first.
        if (getTaskInfo() == null && NetworkUtil.isConnected(this)) {
            TopCategoryListPresenter.fetchTask(taskId).subscribe({ showTopList() }, { showTopList() })
        } else {
            showTopList()
        }
    }

    private fun showTopList() {
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, TopCategoryListFragment()).commitAllowingStateLoss()
    }

    fun getTaskInfo(): TaskInfoBO? = TopCategoryListPresenter.loadTaskInfo(taskId)

    fun showSyncProgress(finished: Int, total: Int) {
        syncProgress.visibility = View.VISIBLE
        syncProgress.text = getString(R.string.polling_sync_progress, finished, total)
    }

    fun hideSyncProgress() {
        syncProgress.visibility = View.GONE
    }
}
