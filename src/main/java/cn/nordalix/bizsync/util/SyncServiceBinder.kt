package cn.nordalix.bizsync.util

import android.content.Context
import cn.nordalix.bizsync.base.SyncService

/** Hands the app's sync service to the caller. */
object SyncServiceBinder {

    @JvmStatic
    fun bind(context: Context, callback: (SyncService) -> Unit) {
        callback(SyncService.getInstance())
    }
}
