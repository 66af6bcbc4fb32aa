package cn.nordalix.bizcore.db.dataobject.polling

/**
 * A top category of an inspection task. task_type 0 is checked through its leaf categories, 1 by measuring
 * areas; sync_flag is set once its data came down, updated_at is the server's time of that data.
 */
class PollingTaskTopCategory(var task_id: Long = 0, var key: String = "", var task_type: Int = 0,
                             var sync_flag: Boolean = false, var updated_at: Long = 0)
