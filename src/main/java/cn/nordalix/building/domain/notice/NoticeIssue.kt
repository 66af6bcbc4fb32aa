package cn.nordalix.building.domain.notice

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog
import cn.nordalix.house.domain.notice.NoticeIssueRole

/** The repairer of a notice issue. */
class Repairer(val user_id: Long, val user_name: String)

/** A person who follows the repair of a notice issue. */
class RepairerFollower(val user_id: Long, val user_name: String)

/** An issue as the notice screen shows it: the stored issue with its people, area and plan. */
class NoticeIssue(
        val id: Long?,
        val uuid: String,
        val project_id: Long,
        val task_id: Long,
        val area_id: Long,
        val area_path_and_id: String,
        val area_path_name: String,
        val check_item_name: String,
        val status: Int,
        val repairer: Repairer?,
        val repairer_followers: List<RepairerFollower>,
        val plan_end_on: Long?,
        val pos_x: Int,
        val pos_y: Int,
        val drawing_md5: String?,
        val drawing_url: String?)

/** A notice issue with its log, the people of its roles, and whether a set deadline may change. */
class NoticeIssueDetail(
        val issue: NoticeIssue,
        val logs: List<BuildingIssueLog>,
        val roleList: List<NoticeIssueRole>?,
        val limit_change_fix_deadline: Boolean)
