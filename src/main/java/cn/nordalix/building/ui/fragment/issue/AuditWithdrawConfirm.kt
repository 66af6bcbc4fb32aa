/*
 * Sets status 80 and calls setAuditStatus with the view model. It then submits the photos and
 * description as a SaveDescInfo and finishes the hosting activity with result 10.
 */
package cn.nordalix.building.ui.fragment.issue

import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.ui.activity.issue.IssueDetailActivity
import cn.nordalix.building.ui.epoxy.vm.IssueDetailViewModel

internal class AuditWithdrawConfirm(
    private val fragment: IssueDetailFragment,
    private val photoInfoList: List<PhotoInfo>,
    private val desc: String,
) : (IssueDetailViewModel) -> Unit? {
    override fun invoke(it: IssueDetailViewModel): Unit? {
        fragment.updateStatus(80)

        val saveDescInfo = SaveDescInfo().apply {
            this.photoInfoList = this@AuditWithdrawConfirm.photoInfoList
            this.desc = this@AuditWithdrawConfirm.desc
        }

        // setAuditStatus runs after updateStatus and before submitDesc, the same order that
        // CancelConfirm uses.
        fragment.setAuditStatus(it)
        fragment.submitDesc(it, saveDescInfo)
        return (fragment.activity as? IssueDetailActivity)?.finishWithResult(10)
    }
}
