/*
 * Mirrors ChangeToIssueConfirm with status 10. It updates the status, submits the photos and text,
 * updates the plan end display on an IssueDetailActivity host, and refreshes in place rather than
 * finishing.
 */
package cn.nordalix.building.ui.fragment.issue

import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.ui.activity.issue.IssueDetailActivity
import cn.nordalix.building.ui.epoxy.vm.IssueDetailViewModel

internal class ChangeToRecordConfirm(
    private val fragment: IssueDetailFragment,
    private val photoInfoList: List<PhotoInfo>,
    private val desc: String,
) : (IssueDetailViewModel) -> Unit {
    override fun invoke(it: IssueDetailViewModel) {
        fragment.updateStatus(10)

        val saveDescInfo = SaveDescInfo().apply {
            this.photoInfoList = this@ChangeToRecordConfirm.photoInfoList
            this.desc = this@ChangeToRecordConfirm.desc
        }

        // The plan end value is read from currentIssue() after submitDesc. If there is no current
        // issue, updatePlanEndOn receives null.
        fragment.submitDesc(it, saveDescInfo)

        // 更新计划完成时间显示
        (fragment.activity as? IssueDetailActivity)?.updatePlanEndOn(
            fragment.currentIssue()?.plan_end_on,
            fragment.submitter,
        )

        fragment.refreshDesc()
        fragment.refreshLog()
        fragment.viewModel.refreshIssue()
        fragment.reloadIssue()
    }
}
