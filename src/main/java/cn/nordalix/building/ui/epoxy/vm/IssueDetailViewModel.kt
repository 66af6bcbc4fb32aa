/*
 * Holds the detail screen's issue and its log, reloaded from IssueService on demand. uuid must be
 * set before either refresh; while it is null, refreshIssue sets issue to null and refreshLogs
 * sets an empty list.
 */
package cn.nordalix.building.ui.epoxy.vm

import androidx.lifecycle.ViewModel
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog
import cn.nordalix.building.biz.service.IssueService

/** The issue of the detail screen as stored, and its log. */
class IssueDetailViewModel : ViewModel() {
    var uuid: String? = null
    var issue: BuildingIssue? = null
        private set
    var logs: List<BuildingIssueLog> = emptyList()
        private set

    fun refreshIssue() {
        issue = uuid?.let { IssueService.getInstance().getIssue(it) }
    }

    fun refreshLogs() {
        // orEmpty also turns a null result from the service into an empty list.
        logs = uuid?.let { IssueService.getInstance().getIssueLogs(it) }.orEmpty()
    }
}
