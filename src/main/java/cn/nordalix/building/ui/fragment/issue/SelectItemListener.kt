/*
 * Forwards a row selection to the fragment: the audio view model records the position first, then
 * the fragment refreshes its selection display.
 */
package cn.nordalix.building.ui.fragment.issue

import cn.nordalix.publicui.ui.epoxy.view.BasicSelectItemRow

class SelectItemListener internal constructor(
    private val fragment: IssueDetailFragment,
) : BasicSelectItemRow.Listener {
    override fun onItemSelected(selectPos: Int) {
        fragment.audioViewModel.selectItem(selectPos)
        fragment.refreshSelection()
    }
}
