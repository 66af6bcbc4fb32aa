/*
 * Shows one button for the photos handed in. Pressing it sets them to classified, which removes
 * them from the pending list, returns result 11, and closes the screen.
 */
package cn.nordalix.polling.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import cn.nordalix.polling.R
import cn.nordalix.polling.biz.presenter.photo.PhotoDisplayPresenter
import cn.nordalix.widget.activity.BaseActivity

/**
 * Classifies the chosen photos of an inspection task (extras TASK_ID, MD5_LIST) into an issue: confirming marks
 * them classified and ends with result 11.
 */
class IssueDispatchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing TASK_ID reads as 0.
        val taskId = intent.getLongExtra("TASK_ID", 0)
        // A missing MD5_LIST is read as an empty list, so the button then marks nothing.
        val md5s = intent.getStringArrayListExtra("MD5_LIST").orEmpty()
        val confirm = Button(this)
        // The label carries the count of chosen photos.
        confirm.text = getString(R.string.polling_start_classify, md5s.size)
        confirm.setOnClickListener {
            // The photos are marked before the result is returned, so the caller's reload no
            // longer shows them.
            PhotoDisplayPresenter.markClassified(taskId, md5s)
            setResult(11)
            finish()
        }
        setContentView(confirm)
    }

    companion object {
        /**
         * The caller gets the answer under request code 106.
         */
        fun start(activity: Activity, taskId: Long, md5s: ArrayList<String>) {
            activity.startActivityForResult(Intent(activity, IssueDispatchActivity::class.java)
                    .putExtra("TASK_ID", taskId).putStringArrayListExtra("MD5_LIST", md5s), 106)
        }
    }
}
