/*
 * Applies an audit decision. It sets the issue status from the pass flag, submits the opinion text
 * and photos as a SaveDescInfo, shows a success toast and finishes the hosting activity with
 * result 10. Unlike the repair confirm callbacks, it calls submitDesc without saveRepairDesc.
 */
package cn.nordalix.building.ui.fragment.issue

import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.building.R
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.ui.activity.issue.IssueDetailActivity
import cn.nordalix.building.ui.epoxy.vm.IssueDetailViewModel
import cn.nordalix.util.common.ToastUtils

internal class AuditConfirm(
    private val fragment: IssueDetailFragment,
    private val isAuditPass: Boolean,
    private val desc: String,
    private val photoInfoList: List<PhotoInfo>,
) : (IssueDetailViewModel) -> Unit? {
    override fun invoke(it: IssueDetailViewModel): Unit? {
        val auditStatus = if (isAuditPass) 60 else 30
        fragment.updateStatus(auditStatus)

        val saveDescInfo = SaveDescInfo().apply {
            this.desc = this@AuditConfirm.desc
            this.photoInfoList = this@AuditConfirm.photoInfoList
        }

        fragment.submitDesc(it, saveDescInfo)
        // The toast comes before finishing, and it needs the fragment to be attached, because
        // requireContext throws otherwise.
        ToastUtils.show(fragment.requireContext(), fragment.getString(R.string.building_save_audit_opinion_successful))
        return (fragment.activity as? IssueDetailActivity)?.finishWithResult(10)
    }
}
