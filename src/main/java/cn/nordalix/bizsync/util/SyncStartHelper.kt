/*
 * Logs the simple class name of the context that started a sync.
 */
package cn.nordalix.bizsync.util

import android.content.Context
import cn.nordalix.util.log.Logger

/** Records that a sync started. */
object SyncStartHelper {

    fun onSyncStart(context: Context) {
        Logger.info("sync started: " + context.javaClass.simpleName)
    }
}
