package cn.nordalix.building.ui.activity.issue

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import cn.nordalix.building.R
import cn.nordalix.building.ui.fragment.issue.IssueDetailFragment
import cn.nordalix.util.common.DateUtils
import cn.nordalix.widget.activity.BaseActivity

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
