package cn.nordalix.polling.entity.bo.task

/** An inspection task with the logged-in user's role types in it (see RoleHelper). */
data class TaskInfoBO(val taskId: Long, val projectId: Long, val roleList: List<Int>)
