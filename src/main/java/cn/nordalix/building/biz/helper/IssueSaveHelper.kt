/*
 * Turns a notice-issue step into log records through IssueService, and turns repairer followers
 * into one comma-joined id string. It keeps no state of its own.
 */
package cn.nordalix.building.biz.helper

import android.text.TextUtils
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog
import cn.nordalix.building.biz.service.IssueService
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.domain.biz.SaveIssueInfo
import cn.nordalix.building.domain.notice.NoticeIssue
import cn.nordalix.building.domain.notice.RepairerFollower

/** The logs that a step of a notice issue sends. */
object IssueSaveHelper {

    /**
     * The log is built from what getIssue returns for the notice's uuid, not from the notice
     * object itself. The list always holds exactly one log.
     */
    fun buildIssueLogs(issue: NoticeIssue, issueInfo: SaveIssueInfo, descInfo: SaveDescInfo): List<BuildingIssueLog> =
            listOf(IssueService.getInstance().buildLog(IssueService.getInstance().getIssue(issue.uuid), issueInfo, descInfo))

    /**
     * Followers with user ids 7 and 9 give "7,9"; an empty list gives an empty string.
     */
    fun getFollowerIds(followers: List<RepairerFollower>): String = TextUtils.join(",", followers.map { it.user_id })
}
