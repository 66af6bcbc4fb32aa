/*
 * Decides whether a task's necessary-category check applies for the logged-in user.
 */
package cn.nordalix.house.biz.helper

import cn.nordalix.bizcore.db.dataobject.house.HouseTask
import cn.nordalix.bizbase.login.LoginInfo
import housemanager.TaskPermissionManager

object TaskCategoryChecker {
    fun shouldCheckNecessary(projectId: Long, task: HouseTask, categoryNecessaryList: MutableList<*>): Boolean {
        // Without task permission the answer is false, whatever the category.
        return if (!TaskPermissionManager.getInstance().hasTaskPermission(LoginInfo.getInstance().userId, task.task_id)) {
            false
        } else {
            val categoryClasses = listOf(
                28,
                30,
                31
            )
            // True only when category_cls is 28, 30 or 31 and the list has at least one entry.
            categoryClasses.contains(task.category_cls) &&
                    categoryNecessaryList.isNotEmpty()
        }
    }
}
