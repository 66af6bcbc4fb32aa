/*
 * Takes an already built SaveDescInfo rather than photos and text. It saves it with
 * saveRepairDesc, submits it with submitDesc and finishes the hosting activity with result 10,
 * changing no status.
 */
package cn.nordalix.building.ui.fragment.issue

import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.ui.activity.issue.IssueDetailActivity
import cn.nordalix.building.ui.epoxy.vm.IssueDetailViewModel

internal class OtherDescriptionConfirm(
    private val fragment: IssueDetailFragment,
    private val saveDescInfo: SaveDescInfo,
) : (IssueDetailViewModel) -> Unit? {
    override fun invoke(it: IssueDetailViewModel): Unit? {
        fragment.saveRepairDesc(it, saveDescInfo)
        fragment.submitDesc(it, saveDescInfo)
        return (fragment.activity as? IssueDetailActivity)?.finishWithResult(10)
    }
}
