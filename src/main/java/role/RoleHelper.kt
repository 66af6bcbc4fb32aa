package role

import cn.nordalix.bizcore.db.dataobject.polling.PollingTaskTopCategory

/** The user's role types in an inspection task: 1 manager, 2 inspector; the others only follow the issues. */
object RoleHelper {
    const val MANAGER = 1
    const val INSPECTOR = 2

    fun isManager(roleList: List<Int>?): Boolean = roleList?.contains(MANAGER) == true

    fun isInspector(roleList: List<Int>?): Boolean = roleList?.contains(INSPECTOR) == true

    /** Whether the user checks the category's areas; managers and inspectors check every category of the task. */
    fun canCheck(category: PollingTaskTopCategory, roleList: List<Int>?): Boolean = isManager(roleList) || isInspector(roleList)
}
