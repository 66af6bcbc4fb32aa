/*
 * Reads display values off a notice issue and its detail, and works out the user's standing on it
 * by matching user ids against the repairer, the repairer followers and the detail's role list.
 * Repairer and RepairerFollower values are rebuilt from that same role list.
 */
package cn.nordalix.building.util

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog
import cn.nordalix.building.domain.notice.NoticeIssue
import cn.nordalix.building.domain.notice.NoticeIssueDetail
import cn.nordalix.building.domain.notice.Repairer
import cn.nordalix.building.domain.notice.RepairerFollower

/** What a notice issue shows and whom it lets do what: checkers (role 10) audit and assign the repair. */
object IssueStatusHelper {
    private const val ROLE_CHECKER = 10

    fun getAreaPathName(issue: NoticeIssue): String = issue.area_path_name

    fun getCheckItemName(issue: NoticeIssue): String = issue.check_item_name

    fun getDescLogList(detail: NoticeIssueDetail): List<BuildingIssueLog>? = detail.logs

    /**
     * False when the issue has no repairer, since a null id never equals the user's.
     */
    fun isRepairer(detail: NoticeIssueDetail, userId: Long): Boolean = detail.issue.repairer?.user_id == userId

    fun isRepairerFollower(issue: NoticeIssue, userId: Long): Boolean = issue.repairer_followers.any { it.user_id == userId }

    /**
     * A null role list grants nothing.
     */
    fun canAudit(detail: NoticeIssueDetail, userId: Long): Boolean =
            detail.roleList.orEmpty().any { it.user_id == userId && it.role_type == ROLE_CHECKER }

    fun canEditRepairInfo(detail: NoticeIssueDetail, userId: Long): Boolean = canAudit(detail, userId)

    fun hasRepairer(issue: NoticeIssue): Boolean = issue.repairer != null

    /**
     * Null and 0 both mean no planned end time.
     */
    fun hasRepairTime(issue: NoticeIssue): Boolean = (issue.plan_end_on ?: 0L) > 0L

    /**
     * Takes the first role entry of the user, whatever its role type.
     */
    fun findRepairer(detail: NoticeIssueDetail, userId: Long): Repairer? =
            detail.roleList.orEmpty().firstOrNull { it.user_id == userId }?.let { Repairer(it.user_id, it.user_name) }

    /**
     * The order follows the role list, not userIds, and a user listed twice keeps only the first
     * entry: role users 5, 9, 5 with ids [5, 9] give two followers.
     */
    fun findRepairerFollowers(detail: NoticeIssueDetail, userIds: List<Long>): List<RepairerFollower> =
            detail.roleList.orEmpty().filter { userIds.contains(it.user_id) }.distinctBy { it.user_id }
                    .map { RepairerFollower(it.user_id, it.user_name) }

    fun getRepairerFollowerIds(issue: NoticeIssue): String = issue.repairer_followers.joinToString(",") { it.user_id.toString() }
}
