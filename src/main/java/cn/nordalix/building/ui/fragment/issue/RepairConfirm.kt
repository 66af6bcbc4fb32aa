/*
 * Sets status 50, then saves the photos and description with saveRepairDesc, submits them with
 * submitDesc and finishes the hosting activity with result 10.
 */
package cn.nordalix.building.ui.fragment.issue

import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.ui.activity.issue.IssueDetailActivity
import cn.nordalix.building.ui.epoxy.vm.IssueDetailViewModel

internal class RepairConfirm(
    private val fragment: IssueDetailFragment,
    private val photoInfoList: List<PhotoInfo>,
    private val desc: String,
) : (IssueDetailViewModel) -> Unit? {
    override fun invoke(it: IssueDetailViewModel): Unit? {
        val repairStatus = 50
        // The status is updated before the description is built and saved, the same order the
        // other confirm callbacks use.
        fragment.updateStatus(repairStatus)

        val saveDescInfo = SaveDescInfo().apply {
            this.photoInfoList = this@RepairConfirm.photoInfoList
            this.desc = this@RepairConfirm.desc
        }

        fragment.saveRepairDesc(it, saveDescInfo)
        fragment.submitDesc(it, saveDescInfo)
        return (fragment.activity as? IssueDetailActivity)?.finishWithResult(10)
    }
}
