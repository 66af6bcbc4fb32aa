package cn.nordalix.polling.entity.bo.task

/** The signatures of an inspection task, synced under their own key. */
data class TaskTopSignature(val taskId: Long, val key: String)
