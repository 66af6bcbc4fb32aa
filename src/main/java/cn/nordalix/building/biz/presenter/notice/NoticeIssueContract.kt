/*
 * Declares the notice issue screen's two sides. The view shows loading and saving progress, the
 * issue detail or an error, the repair deadline, and the outcome of a save. The presenter loads
 * the detail, lists memo audio, checks the photo rule, works out the status and saves steps.
 */
package cn.nordalix.building.biz.presenter.notice

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog
import cn.nordalix.bizcrash.exception.BizException
import cn.nordalix.building.domain.biz.AudioInfo
import cn.nordalix.building.domain.notice.NoticeIssue
import cn.nordalix.building.domain.notice.NoticeIssueDetail

/** The notice issue screen and what it asks of its presenter. */
interface NoticeIssueContract {

    interface NoticeIssueView {
        fun showLoading()
        fun showSavingDialog()
        fun dismissProgress()
        fun showIssueDetail(noticeIssueDetail: NoticeIssueDetail)
        fun showError(bizException: BizException)
        fun setRepairTimeHighlight(highlight: Boolean)
        fun setRepairTimeText(repairTime: String)
        fun onSaveSuccess()
        fun showOperateFailDialog(noticeIssue: NoticeIssue, logs: List<BuildingIssueLog>)
    }

    interface Presenter {
        fun loadIssueDetail(projectId: Long, taskId: Long, issueId: Long)
        fun getMemoAudioList(issue: NoticeIssue): List<AudioInfo>
        fun updateRepairTime(status: Int, time: Long)
        fun isPhotoRequired(taskId: Long): Boolean
        fun saveIssue(issue: NoticeIssue, logs: List<BuildingIssueLog>)
        /**
         * Unlike status, repairerId may be null.
         */
        fun calculateIssueStatus(status: Int, repairerId: Long?): Int
    }
}
