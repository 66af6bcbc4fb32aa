/*
 * Turns the filter chosen on screen into the condition used to query issues, parses repair-time
 * bucket names into time ranges, counts issues per status and answers checks on a user's role-type
 * list. buildFilterCondition copies the screen filter into a new IssueFilterCondition. When
 * isCareIssue is set, it replaces the status list with one built by buildStatusList from the
 * user's roles and task or project permissions. countByStatus takes a finished condition and runs
 * one IssueManager count per status. parseTimeScopes reads the server clock each time it is
 * called, so its ranges move with the current day.
 */
package cn.nordalix.house.biz.helper

import android.text.TextUtils
import cn.nordalix.bizcore.entity.biz.TimeScope
import cn.nordalix.bizcore.helper.ServerTimeHelper
import cn.nordalix.house.domain.condition.IssueFilterCondition
import cn.nordalix.util.common.CollectionUtils
import cn.nordalix.util.common.DateUtils
import housemanager.IssueManager
import housemanager.TaskPermissionManager
import cn.nordalix.bizbase.login.LoginInfo

object IssueFilterHelper {

    /**
     * 根据角色列表 和当前 筛选实体 条件构建 相应的filterCondition
     *
     * @param isCareIssue         是否使用 isCareIssue
     * @param roleTypeList       角色列表
     * @param filterViewCondition 当前筛选实体 条件
     */
    @JvmStatic
    fun buildFilterCondition(isCareIssue: Boolean, roleTypeList: List<Int>, filterViewCondition: IssueFilterCondition): IssueFilterCondition {
        // The current login user is used both for the role-20 repairer filter and for the
        // permission and leader lookups below.
        val currentUserId = LoginInfo.getInstance().userId
        val projectId = filterViewCondition.projectId
        // 判断是否只有角色 20
        val isRoleType20 = roleTypeList.size == 1 && roleTypeList.contains(20)
        // A fresh condition is built rather than changing the caller's object, so the screen
        // filter stays as it was.
        val filterCondition = IssueFilterCondition()
        filterCondition.projectId = projectId
        // Each field is copied only when set: null scalars, and lists or strings that
        // CollectionUtils or TextUtils report as empty, leave the new condition's default in
        // place.
        if (filterViewCondition.taskId != null) {
            filterCondition.taskId = filterViewCondition.taskId
        }
        if (filterViewCondition.taskIds != null) {
            filterCondition.taskIds = filterViewCondition.taskIds
        }
        if (filterViewCondition.queryUnassignedCategoryType != null) {
            filterCondition.queryUnassignedCategoryType = filterViewCondition.queryUnassignedCategoryType
        }
        if (filterViewCondition.categoryTypeList != null) {
            filterCondition.categoryTypeList = filterViewCondition.categoryTypeList
        }
        if (filterViewCondition.isQueryUnassignedCategoryLabel != null) {
            filterCondition.isQueryUnassignedCategoryLabel = filterViewCondition.isQueryUnassignedCategoryLabel
        }
        if (filterViewCondition.categoryLabelList != null) {
            filterCondition.categoryLabelList = filterViewCondition.categoryLabelList
        }
        if (filterViewCondition.areaIdInPath != null) {
            filterCondition.areaIdInPath = filterViewCondition.areaIdInPath
        }
        if (!CollectionUtils.isEmpty(filterViewCondition.areaIdInPathList)) {
            filterCondition.areaIdInPathList = filterViewCondition.areaIdInPathList
        }
        if (filterViewCondition.areaInPathEmpty != null) {
            filterCondition.areaInPathEmpty = filterViewCondition.areaInPathEmpty
        }
        if (filterViewCondition.areaInPathNotEmpty != null) {
            filterCondition.areaInPathNotEmpty = filterViewCondition.areaInPathNotEmpty
        }
        if (!TextUtils.isEmpty(filterViewCondition.checkItemKey)) {
            filterCondition.checkItemKey = filterViewCondition.checkItemKey
        }
        if (!TextUtils.isEmpty(filterViewCondition.categoryKeyInPath)) {
            filterCondition.categoryKeyInPath = filterViewCondition.categoryKeyInPath
        }

        if (filterViewCondition.senderId != null) {
            filterCondition.senderId = filterViewCondition.senderId
        }
        // 整改时间
        if (filterViewCondition.repairEmpty != null) {
            filterCondition.repairEmpty = filterViewCondition.repairEmpty
        }
        if (filterViewCondition.repairTimeBegin != null) {
            filterCondition.repairTimeBegin = filterViewCondition.repairTimeBegin
        }
        if (filterViewCondition.repairTimeEnd != null) {
            filterCondition.repairTimeEnd = filterViewCondition.repairTimeEnd
        }
        // 班组 Id
        if (filterViewCondition.checkSquadId != null) {
            filterCondition.checkSquadId = filterViewCondition.checkSquadId
        }
        if (filterViewCondition.squadUserIdList != null) {
            filterCondition.squadUserIdList = filterViewCondition.squadUserIdList
        }
        if (!CollectionUtils.isEmpty(filterViewCondition.categoryKeyList)) {
            filterCondition.categoryKeyList = filterViewCondition.categoryKeyList
        }
        if (!CollectionUtils.isEmpty(filterViewCondition.checkItemKeyList)) {
            filterCondition.checkItemKeyList = filterViewCondition.checkItemKeyList
        }

        //  整改人 ID 列表
        if (filterViewCondition.queryUnassignedRepairer != null) {
            filterCondition.queryUnassignedRepairer = filterViewCondition.queryUnassignedRepairer
        }
        if (!CollectionUtils.isEmpty(filterViewCondition.repairerIdList)) {
            filterCondition.repairerIdList = filterViewCondition.repairerIdList
        }
        if (filterViewCondition.queryUnassignedRepairerFollowers != null) {
            filterCondition.queryUnassignedRepairerFollowers = filterViewCondition.queryUnassignedRepairerFollowers
        }
        if (!CollectionUtils.isEmpty(filterViewCondition.repairerFollowersIdList)) {
            filterCondition.repairerFollowersIdList = filterViewCondition.repairerFollowersIdList
        }
        // Set only when 20 is the user's sole role, for example [20] but not [20, 10]. It
        // overrides any repairer choice on screen with the current user's id.
        if (isRoleType20) {
            filterCondition.repairerOrFollowersIdList = mutableListOf(currentUserId)
        }
        if (filterViewCondition.containeFollowers != null) {
            filterCondition.containeFollowers = filterViewCondition.containeFollowers
        }
        if (!CollectionUtils.isEmpty(filterViewCondition.checkerIdList)) {
            filterCondition.checkerIdList = filterViewCondition.checkerIdList
        }
        if (!CollectionUtils.isEmpty(filterViewCondition.timeScopeList)) {
            filterCondition.timeScopeList = filterViewCondition.timeScopeList
        }
        if (filterViewCondition.checkTime != null) {
            filterCondition.checkTime = filterViewCondition.checkTime
        }
        if (filterViewCondition.repairFinishTime != null) {
            filterCondition.repairFinishTime = filterViewCondition.repairFinishTime
        }
        if (filterViewCondition.destroyTime != null) {
            filterCondition.destroyTime = filterViewCondition.destroyTime
        }
        if (!CollectionUtils.isEmpty(filterViewCondition.seriousList)) {
            filterCondition.seriousList = filterViewCondition.seriousList
        }
        if (!CollectionUtils.isEmpty(filterViewCondition.refundList)) {
            filterCondition.refundList = filterViewCondition.refundList
        }
        if (!CollectionUtils.isEmpty(filterViewCondition.returnDownList)) {
            filterCondition.returnDownList = filterViewCondition.returnDownList
        }
        if (filterViewCondition.notRepairerId != null) {
            filterCondition.notRepairerId = filterViewCondition.notRepairerId
        }
        if (filterViewCondition.notFollowRepairerId != null) {
            filterCondition.notFollowRepairerId = filterViewCondition.notFollowRepairerId
        }
        // isCareIssue is always copied, and it also picks which status branch runs below.
        filterCondition.isCareIssue = isCareIssue

        // 设置状态列表
        if (isCareIssue) {
            var hasTaskPermission: Boolean
            // With a taskId, permission and leadership are checked for that task; without one,
            // they are checked at project level.
            hasTaskPermission = if (filterViewCondition.taskId != null) {
                TaskPermissionManager.getInstance().hasTaskPermission(currentUserId, filterViewCondition.taskId)
            } else {
                TaskPermissionManager.getInstance().hasProjectPermission(currentUserId, projectId)!!
            }
            val isTaskLeader = if (filterViewCondition.taskId != null) {
                TaskPermissionManager.getInstance().isTaskLeader(currentUserId, filterViewCondition.taskId)
            } else {
                TaskPermissionManager.getInstance().isProjectLeader(currentUserId, projectId)
            }
            // Example: roles [20, 10], not a leader, with permission, gives [30, 50].
            val issueStatus = buildStatusList(roleTypeList, hasTaskPermission, isTaskLeader)
            if (CollectionUtils.isEmpty(filterViewCondition.statusList)) {
                filterCondition.statusList = issueStatus
            } else {
                // retainAll changes the list from buildStatusList in place. Example: roles give
                // [30, 50] and the screen picked [50, 90], which leaves [50].
                filterCondition.statusList = issueStatus
                filterCondition.statusList.retainAll(filterViewCondition.statusList)
                // If nothing is left, for example roles give [30] and the screen picked [90], the
                // list becomes [-1]. That value is one buildStatusList never produces, so the list
                // is not left empty.
                if (filterCondition.statusList.isEmpty()) {
                    val statusList: MutableList<Int> = ArrayList()
                    statusList.add(-1)
                    filterCondition.statusList = statusList
                }
            }
        } else {
            // When isCareIssue is false, the screen's status list is used as is, with no role
            // check.
            if (!CollectionUtils.isEmpty(filterViewCondition.statusList)) {
                filterCondition.statusList = filterViewCondition.statusList
            }
        }
        return filterCondition
    }

    /**
     * 解析时间范围
     */
    private fun parseTimeScope(repairTimeScopes: String?): TimeScope? {
        // A null or empty name gives null, which parseTimeScopes leaves out.
        if (TextUtils.isEmpty(repairTimeScopes)) {
            return null
        }
        //进入整改时间 获取明日的日期
        val tomorrow = java.util.Calendar.getInstance()
        // Both dates start from server time rather than device time: one is moved 1 day ahead and
        // the other 7 days ahead.
        tomorrow.timeInMillis = ServerTimeHelper.getServerTime()
        tomorrow.add(java.util.Calendar.DATE, 1)

        val beginWeek = java.util.Calendar.getInstance()
        beginWeek.timeInMillis = ServerTimeHelper.getServerTime()
        beginWeek.add(java.util.Calendar.DATE, 7)

        // Ranges: EXCEED ends at the start of today; RECENT runs from the start of today to the
        // end of tomorrow.
        val timeScopeNow = DateUtils.getDayStart(ServerTimeHelper.getServerTime())
        val timeScopeTomorrowNow = DateUtils.getEndOfDay(tomorrow.timeInMillis)
        val timeScopeTomorrowEndAfterAWeek = DateUtils.getEndOfDay(beginWeek.timeInMillis)

        // Adding 1 ms makes each range start just after the previous one ends, so THREE_TO_SEVEN
        // follows RECENT and LONG follows THREE_TO_SEVEN with no overlap.
        val threeToSevenBegin = timeScopeTomorrowNow + 1L
        val longBegin = timeScopeTomorrowEndAfterAWeek + 1L
        // NO_TIME gives a scope with both ends null, while an unknown name gives no scope at all.
        return when (repairTimeScopes) {
            "NO_TIME" -> TimeScope(null, null)
            "EXCEED" -> TimeScope(null, timeScopeNow)
            "RECENT" -> TimeScope(timeScopeNow, timeScopeTomorrowNow)
            "THREE_TO_SEVEN" -> TimeScope(threeToSevenBegin, timeScopeTomorrowEndAfterAWeek)
            "LONG" -> TimeScope(longBegin, null)
            else -> null
        }
    }

    /**
     * 解析时间组范围
     */
    @JvmStatic
    fun parseTimeScopes(repairTimeList: List<String>): List<TimeScope>? {
        // A null or empty input gives null, not an empty list.
        if (CollectionUtils.isEmpty(repairTimeList)) {
            return null
        }
        val timeScopes = ArrayList<TimeScope>()
        // Names that parse to null are skipped, so unknown names give an empty list rather than
        // null.
        for (timeScopeStr in repairTimeList) {
            val timeScope = parseTimeScope(timeScopeStr)
            if (timeScope != null) {
                timeScopes.add(timeScope)
            }
        }
        return timeScopes
    }

    /**
     * 根据状态分组统计问题数量
     *
     * @param filterModel 当前筛选实体
     * @return key : status value:count
     */
    fun countByStatus(filterModel: IssueFilterCondition?, allStatusList: List<Number>,
                      isCareIssue: Boolean): Map<Int, Int> {
        // LinkedHashMap keeps the keys in the order of allStatusList.
        val resultMap = LinkedHashMap<Int, Int>()
        for (status in allStatusList) {
            // 不同状态区分统计
            val filterCondition: IssueFilterCondition = filterModel?.clone() ?: IssueFilterCondition()
            // Each status gets its own clone, with a new single-item status list set on it, so the
            // caller's filterModel is never changed. A null filterModel means counting with a
            // default condition.
            val statusList = ArrayList<Int>()
            statusList.add(status.toInt())
            filterCondition.statusList = statusList
            filterCondition.isCareIssue = isCareIssue
            // One count query runs for each status in allStatusList.
            val statusCount = IssueManager.getInstance().countIssues(filterCondition)
            // Statuses with a zero count are left out of the map, so callers should treat a
            // missing key as zero.
            if (statusCount > 0) {
                resultMap[status.toInt()] = statusCount
            }
        }
        return resultMap
    }

    /**
     * 校验是否有角色 10
     *
     * @param roleTypeList 角色列表
     */
    fun hasRoleType10(roleTypeList: List<Int>): Boolean {
        return roleTypeList.contains(10)
    }

    /**
     * 校验是否有角色 60
     *
     * @param roleTypeList 角色列表
     */
    fun hasRoleType60(roleTypeList: List<Int>): Boolean {
        return roleTypeList.contains(60)
    }

    /**
     * 是否全部为角色 60
     */
    fun isAllRoleType60(roleTypeList: List<Int>): Boolean {
        // An empty role list returns true, because no element fails the check.
        var isRoleType60 = true
        for (role in roleTypeList) {
            if (role.toInt() != 60) {
                isRoleType60 = false
                break
            }
        }
        return isRoleType60
    }

    /**
     * 是否全部为角色 20
     */
    fun isAllRoleType20(roleTypeList: List<Int>): Boolean {
        // Unlike the sole-role check in buildFilterCondition, this returns true for an empty list
        // and for [20, 20].
        var isRoleType20 = true
        for (role in roleTypeList) {
            if (role.toInt() != 20) {
                isRoleType20 = false
                break
            }
        }
        return isRoleType20
    }

    /**
     * 校验是否有角色 20
     *
     * @param roleTypeList 角色列表
     */
    fun hasRoleType20(roleTypeList: List<Int>): Boolean {
        return roleTypeList.contains(20)
    }

    /**
     * 根据当前 用户 角色 构造 issueStatus 列表
     *
     * @param roleTypeList      角色列表
     */
    fun buildStatusList(roleTypeList: List<Int>, hasTaskPermission: Boolean, isTaskLeader: Boolean): List<Int> {
        //构造 issueStatus 列表
        val statusList = ArrayList<Int>()
        // Role 20 adds status 30, role 10 adds 20 only for a task or project leader, and role 60
        // adds 90.
        if (roleTypeList.contains(20)) {
            statusList.add(30)
        }
        if (roleTypeList.contains(10) && isTaskLeader) {
            statusList.add(20)
        }
        if (roleTypeList.contains(60)) {
            statusList.add(90)
        }
        //列表为空时使用默认状态
        if (statusList.isEmpty()) {
            // The fallback 30 is added before 50, so a user with no matching role but with
            // permission gets [30, 50].
            statusList.add(30)
        }
        // Permission adds 50 whatever the roles are. Example: roles [10, 60], leader, with
        // permission, gives [20, 90, 50].
        if (hasTaskPermission) {
            statusList.add(50)
        }

        return statusList
    }
}
