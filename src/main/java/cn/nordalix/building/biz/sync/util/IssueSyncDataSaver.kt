package cn.nordalix.building.biz.sync.util

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog
import cn.nordalix.bizcore.entity.biz.TodoSub
import cn.nordalix.bizcore.sync.SyncEntityConverter

/** Readies pulled issues and logs for the local database (their times in milliseconds), and their to-dos. */
object IssueSyncDataSaver {

    fun processIssues(list: List<BuildingIssue>) {
        SyncEntityConverter.convertFields(BuildingIssue::class.java, list, "plan_end_on", "client_create_at", "update_at")
    }

    fun processIssueLogs(list: List<BuildingIssueLog>) {
        SyncEntityConverter.convertFields(BuildingIssueLog::class.java, list, "client_create_at", "update_at")
    }

    /** A to-do of the module for each issue. */
    fun buildTodoSubs(issues: List<BuildingIssue>, moduleCode: String): List<TodoSub> =
        issues.map { TodoSub(moduleCode, it.uuid, it.project_id, it.status) }
}
