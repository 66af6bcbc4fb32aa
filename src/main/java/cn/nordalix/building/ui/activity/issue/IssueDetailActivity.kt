package cn.nordalix.building.ui.activity.issue

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import cn.nordalix.building.R
import cn.nordalix.building.ui.fragment.issue.IssueDetailFragment
import cn.nordalix.util.common.DateUtils
import cn.nordalix.widget.activity.BaseActivity
import cn.nordalix.widget.fragment.AddDescAndPhotoDialogFragment

/** Hosts the issue (extra ISSUE_UUID); its result tells the caller the issue's deadline after a change of type. */
class IssueDetailActivity : BaseActivity() {
    private val result = Intent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.layout_issue_detail })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.layout_issue_detail, IssueDetailFragment.newInstance(intent.getStringExtra("ISSUE_UUID")!!))
                    .commitNow()
        }
    }

    /** The camera's result goes to the open description or audit dialog that took the photo. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (supportFragmentManager.findFragmentByTag(AddDescAndPhotoDialogFragment.TAG)
                ?: supportFragmentManager.findFragmentByTag("AUDIT_ISSUE_DIALOG_FRAGMENT_TAG"))
                ?.onActivityResult(requestCode, resultCode, data)
    }

    /** The issue's deadline after the submitter changed its type, shown and handed back. */
    fun updatePlanEndOn(planEndOn: Long?, submitter: Long?) {
        result.putExtra("PLAN_END_ON", planEndOn ?: 0L).putExtra("SUBMITTER", submitter ?: 0L)
        getToolbar().subtitle = if (planEndOn != null && planEndOn > 0) DateUtils.formatDateTime(planEndOn) else null
    }

    fun finishWithResult(resultCode: Int) {
        setResult(resultCode, result)
        finish()
    }
}
