package cn.nordalix.bizcore.sync

import cn.nordalix.util.log.Logger

/** Logs how many rows of each kind a sync pulled. */
object SyncCountLogger {

    fun logCount(tag: String, keyName: String, keyValue: String, entity: String, count: Int) {
        Logger.info("$tag $keyName=$keyValue $entity: $count")
    }

    fun logCounts(tag: String, keyName: String, keyValue: String, counts: Map<String, Int>) {
        Logger.info("$tag $keyName=$keyValue $counts")
    }
}
