/*
 * Resets the fragment's refund time, remark and amount to zero or empty and sets status 20. It
 * then saves and submits the photos and description and finishes the hosting activity with result
 * 10.
 */
package cn.nordalix.building.ui.fragment.issue

import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.ui.activity.issue.IssueDetailActivity
import cn.nordalix.building.ui.epoxy.vm.IssueDetailViewModel

internal class RefundConfirm(
    private val fragment: IssueDetailFragment,
    private val photoInfoList: List<PhotoInfo>,
    private val desc: String,
) : (IssueDetailViewModel) -> Unit? {
    override fun invoke(it: IssueDetailViewModel): Unit? {
        // The refund fields are reset before updateStatus, so they are already cleared when the
        // status changes and the description is saved.
        fragment.setRefundTime(0L)
        fragment.setRefundRemark("")
        fragment.setRefundAmount(0L)
        fragment.updateStatus(20)

        val saveDescInfo = SaveDescInfo().apply {
            this.photoInfoList = this@RefundConfirm.photoInfoList
            this.desc = this@RefundConfirm.desc
        }

        fragment.saveRepairDesc(it, saveDescInfo)
        fragment.submitDesc(it, saveDescInfo)
        return (fragment.activity as? IssueDetailActivity)?.finishWithResult(10)
    }
}
