package cn.nordalix.polling.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import cn.nordalix.polling.R
import cn.nordalix.polling.biz.presenter.category.TopCategoryListPresenter
import cn.nordalix.polling.biz.presenter.photo.PhotoDisplayPresenter
import cn.nordalix.polling.biz.sync.PollingSyncApi
import cn.nordalix.polling.entity.bo.task.TaskInfoBO
import cn.nordalix.polling.ui.fragment.TopCategoryListFragment
import cn.nordalix.util.common.NetworkUtil
import cn.nordalix.widget.PhotoHelper
import cn.nordalix.widget.activity.BaseActivity
import java.io.File

/** An inspection task (extra TASK_ID): its top list, with the sync's progress above it. */
class MainActivity : BaseActivity() {
    private var taskId = 0L
    private lateinit var syncProgress: TextView
    private var photoRequest: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.polling_activity_main)
        syncProgress = findViewById(R.id.tv_sync_progress)
        taskId = intent.getLongExtra("TASK_ID", 0)
        // A task not kept here yet comes from the server first.
        if (getTaskInfo() == null && NetworkUtil.isConnected(this)) {
            TopCategoryListPresenter.fetchTask(taskId).subscribe({ showTopList() }, { e ->
                // The server's refusal (not effective, no role) goes to the list's own handling.
                showTopList().showTaskRefused(PollingSyncApi.toBizException(e))
            })
        } else {
            showTopList()
        }
    }

    private fun showTopList(): TopCategoryListFragment {
        val fragment = TopCategoryListFragment()
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commitNowAllowingStateLoss()
        return fragment
    }

    /** The camera's request, with its output file and TASK_ID, which its result answers. */
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        if (requestCode == PhotoHelper.REQUEST_TAKE_PHOTO) {
            photoRequest = intent
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    /** The photo that the camera took for the request's task waits to be classified. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val request = photoRequest
        if (requestCode == PhotoHelper.REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK && request != null) {
            PhotoDisplayPresenter.keepTakenPhoto(request.getLongExtra("TASK_ID", taskId),
                    File(request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!))
        }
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
