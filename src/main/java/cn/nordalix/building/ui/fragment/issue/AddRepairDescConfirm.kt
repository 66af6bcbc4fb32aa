/*
 * Packs the given photos and description into one SaveDescInfo, passes it to the fragment's
 * saveRepairDesc and then submitDesc with the same view model, and finishes the hosting activity.
 */
package cn.nordalix.building.ui.fragment.issue

import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.ui.activity.issue.IssueDetailActivity
import cn.nordalix.building.ui.epoxy.vm.IssueDetailViewModel

internal class AddRepairDescConfirm(
    private val photoInfoList: List<PhotoInfo>,
    private val desc: String,
    private val fragment: IssueDetailFragment
) : (IssueDetailViewModel) -> Unit? {
    override fun invoke(it: IssueDetailViewModel): Unit? {
        val saveDescInfo = SaveDescInfo().apply {
            this.photoInfoList = this@AddRepairDescConfirm.photoInfoList
            this.desc = this@AddRepairDescConfirm.desc
        }
        fragment.saveRepairDesc(it, saveDescInfo)
        fragment.submitDesc(it, saveDescInfo)
        // The safe cast yields null, and nothing finishes, when the fragment's activity is absent
        // or is not an IssueDetailActivity.
        return (fragment.activity as? IssueDetailActivity)?.finishWithResult(10)
    }
}
