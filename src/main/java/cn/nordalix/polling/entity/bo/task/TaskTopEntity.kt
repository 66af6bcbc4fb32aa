package cn.nordalix.polling.entity.bo.task

import cn.nordalix.bizcore.db.dataobject.polling.PollingTaskTopCategory

/** A row of a task's top list: 1 a top category, 2 the signatures, 3 the task's score. */
class TaskTopEntity private constructor(val taskId: Long, val itemType: Int, val taskTopCategory: PollingTaskTopCategory?,
                                        val signature: TaskTopSignature?) {

    constructor(taskId: Long, signature: TaskTopSignature) : this(taskId, 2, null, signature)

    constructor(taskId: Long, category: PollingTaskTopCategory?) : this(taskId, 1, category, null)

    /** The score row. */
    constructor(taskId: Long) : this(taskId, 3, null, null)

    /** The key its sync runs under. */
    val key: String?
        get() = taskTopCategory?.key ?: signature?.key
}
