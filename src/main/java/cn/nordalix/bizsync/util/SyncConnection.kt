package cn.nordalix.bizsync.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import cn.nordalix.bizcrash.exception.BizException
import cn.nordalix.bizsync.base.SyncService
import cn.nordalix.bizsync.entity.SyncPlan
import cn.nordalix.bizsync.entity.SyncProgress
import cn.nordalix.bizsync.entity.SyncState
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

/**
 * A screen's link to the app's sync service for one sync type. Plans run one after the other on the sync
 * thread; the bound screens hear of their progress, states and errors on the main thread. The last state and
 * progress stay with the type, so a screen that comes back finds them.
 */
class SyncConnection {
    private var syncType = 0
    private var listener: SyncListener? = null

    interface SyncListener {
        fun onProgress(syncProgressList: MutableList<SyncProgress>)

        /** A unit failed; the bundle holds the plan's params. */
        fun onError(e: BizException, state: SyncState, bundle: Bundle)

        fun onStateChanged(state: SyncState)
    }

    fun bind(context: Activity, syncType: Int, listener: SyncListener, onBound: () -> Unit) {
        this.syncType = syncType
        this.listener = listener
        connections.add(this)
        onBound()
    }

    fun unbind(context: Context) {
        connections.remove(this)
        listener = null
    }

    /** Keeps the plan that startSync runs for its type. */
    fun preparePlan(plan: SyncPlan) {
        preparedPlans[plan.type] = plan
    }

    fun startSync(type: Int) {
        preparedPlans[type]?.let { executePlan(it) }
    }

    fun isSyncing(type: Int): Boolean? = SyncService.getInstance().isSyncing(planKey(type))

    fun getSyncState(type: Int): SyncState? = states[type]

    fun getSyncProgressList(type: Int): List<SyncProgress>? = progress[type]

    /** Runs the plan once those of its type before it ended; a failing unit ends it with its error. */
    fun executePlan(plan: SyncPlan) {
        val type = plan.type
        val progressList = plan.units.map { SyncProgress(it.key, it.steps.size) }.toMutableList()
        val steps = mutableListOf(Runnable {
            progress[type] = progressList
            changeState(type, SyncState(0, null))
            tell(type) { it.onProgress(progressList) }
        })
        plan.units.forEachIndexed { index, unit ->
            steps.add(Runnable {
                changeState(type, SyncState(1, unit.key))
                try {
                    for (step in unit.steps) {
                        step()
                        progressList[index].finishUnit()
                        tell(type) { it.onProgress(progressList) }
                    }
                } catch (e: BizException) {
                    tell(type) { it.onError(e, SyncState(3, unit.key), plan.params) }
                    throw IllegalStateException(e)
                }
            })
        }
        SyncService.getInstance().startPlan(nextPlanId.incrementAndGet(), planKey(type), steps) { success ->
            changeState(type, SyncState(if (success) 2 else 3, null))
        }
    }

    companion object {
        private val connections = CopyOnWriteArraySet<SyncConnection>()
        private val preparedPlans = ConcurrentHashMap<Int, SyncPlan>()
        private val states = ConcurrentHashMap<Int, SyncState>()
        private val progress = ConcurrentHashMap<Int, List<SyncProgress>>()
        private val nextPlanId = AtomicInteger(1000)
        private val mainHandler = Handler(Looper.getMainLooper())

        private fun planKey(type: Int) = "sync_type_$type"

        private fun changeState(type: Int, state: SyncState) {
            states[type] = state
            tell(type) { it.onStateChanged(state) }
        }

        private fun tell(type: Int, event: (SyncListener) -> Unit) {
            mainHandler.post {
                connections.filter { it.syncType == type }.forEach { connection -> connection.listener?.let(event) }
            }
        }
    }
}
