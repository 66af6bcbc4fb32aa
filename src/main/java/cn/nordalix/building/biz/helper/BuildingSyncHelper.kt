package cn.nordalix.building.biz.helper

import cn.nordalix.building.biz.sync.SyncListener
import java.util.concurrent.CopyOnWriteArraySet

/** Passes the state of the building sync on to the screens that show it, while one is open. */
class BuildingSyncHelper private constructor() {
    private val listeners = CopyOnWriteArraySet<SyncListener>()
    private var registered = false

    fun register() {
        registered = true
    }

    fun addListener(listener: SyncListener) {
        listeners.add(listener)
    }

    fun unregister(listener: SyncListener) {
        listeners.remove(listener)
        registered = listeners.isNotEmpty()
    }

    fun dispatchSyncState(state: Int) {
        if (registered) listeners.forEach { it.updateSyncState(state) }
    }

    companion object {
        @JvmStatic
        val instance = BuildingSyncHelper()
    }
}
