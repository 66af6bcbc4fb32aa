/*
 * Switches the issue to status 20 and submits the description, then stays on screen. Instead of
 * finishing, it refreshes the plan end display, the description, the log and the issue data, and
 * its invoke returns plain Unit.
 */
package cn.nordalix.building.ui.fragment.issue

import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.ui.activity.issue.IssueDetailActivity
import cn.nordalix.building.ui.epoxy.vm.IssueDetailViewModel

internal class ChangeToIssueConfirm(
    private val fragment: IssueDetailFragment,
    private val photoInfoList: List<PhotoInfo>,
    private val desc: String,
) : (IssueDetailViewModel) -> Unit {
    override fun invoke(it: IssueDetailViewModel) {
        fragment.updateStatus(20)

        val saveDescInfo = SaveDescInfo().apply {
            this.photoInfoList = this@ChangeToIssueConfirm.photoInfoList
            this.desc = this@ChangeToIssueConfirm.desc
        }

        fragment.submitDesc(it, saveDescInfo)

        // 更新计划完成时间显示
        (fragment.activity as? IssueDetailActivity)?.updatePlanEndOn(
            fragment.currentIssue()?.plan_end_on,
            fragment.submitter,
        )

        // The description and log are refreshed first, then both the view model's refreshIssue and
        // the fragment's reloadIssue run.
        fragment.refreshDesc()
        fragment.refreshLog()
        fragment.viewModel.refreshIssue()
        fragment.reloadIssue()
    }
}
