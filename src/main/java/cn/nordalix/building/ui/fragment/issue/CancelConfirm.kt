/*
 * Follows the same flow as AuditWithdrawConfirm with status 70: update the status, build a
 * SaveDescInfo from the photos and text, call setAuditStatus, call submitDesc, then finish the
 * hosting activity with result 10.
 */
package cn.nordalix.building.ui.fragment.issue

import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.ui.activity.issue.IssueDetailActivity
import cn.nordalix.building.ui.epoxy.vm.IssueDetailViewModel

internal class CancelConfirm(
    private val fragment: IssueDetailFragment,
    private val photoInfoList: List<PhotoInfo>,
    private val desc: String,
) : (IssueDetailViewModel) -> Unit? {
    override fun invoke(it: IssueDetailViewModel): Unit? {
        fragment.updateStatus(70)

        val saveDescInfo = SaveDescInfo().apply {
            this.photoInfoList = this@CancelConfirm.photoInfoList
            this.desc = this@CancelConfirm.desc
        }

        fragment.setAuditStatus(it)
        fragment.submitDesc(it, saveDescInfo)
        // Returns null, and nothing finishes, if the fragment's activity is not an
        // IssueDetailActivity.
        return (fragment.activity as? IssueDetailActivity)?.finishWithResult(10)
    }
}
