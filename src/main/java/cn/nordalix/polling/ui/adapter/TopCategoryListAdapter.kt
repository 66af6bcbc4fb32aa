/*
 * Binds a task's top list rows: itemType 1 is a category, 2 is the signatures and 3 is the score
 * row with the sync-all button. The adapter holds a set of waiting keys, whether the whole list or
 * one item is syncing, the latest status number and the progress for each key. markAllWaiting or
 * markItemWaiting prepare that state before a sync. updateSyncStatus and setSyncProgress then feed
 * in what the sync reports, and each change redraws the list.
 */
package cn.nordalix.polling.ui.adapter

import cn.nordalix.bizsync.entity.SyncProgress
import cn.nordalix.bizsync.entity.SyncState
import cn.nordalix.polling.R
import cn.nordalix.polling.biz.presenter.category.ITopCategoryListPresenter
import cn.nordalix.polling.entity.bo.task.TaskTopEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import sync.BaseSyncAdapter

/**
 * A task's top list: its categories and signatures with their sync state, then the score row, whose button
 * syncs them all. The rows waiting for a sync show its progress, or its failure.
 */
class TopCategoryListAdapter(data: ArrayList<TaskTopEntity>, private val presenter: ITopCategoryListPresenter) :
        BaseSyncAdapter<TaskTopEntity, BaseViewHolder>(R.layout.polling_item_top_category, data) {
    /**
     * These keys' rows show sync progress instead of their stored flag. The set is emptied when
     * status 2 arrives.
     */
    private val waitingKeys = mutableSetOf<String>()
    private var syncingAll = false
    private var singleSyncItem: TaskTopEntity? = null
    private var status: Int? = null
    private var progress = mapOf<String, SyncProgress>()

    override fun isSyncAllItem(item: TaskTopEntity): Boolean = item.itemType == 3

    override fun convert(holder: BaseViewHolder, item: TaskTopEntity) {
        val key = item.key
        holder.setText(R.id.tv_name, when (item.itemType) {
            1 -> presenter.getCategory(key!!)?.name ?: key
            2 -> context.getString(R.string.polling_signature)
            else -> context.getString(R.string.polling_score_percent, presenter.getScoreLiveData().value ?: 0f)
        })
        holder.setGone(R.id.iv_task_score_percent_hint_info, item.itemType != 3)
        holder.setGone(R.id.tv_assign_category, item.itemType != 3)
        holder.setText(R.id.tv_sync, if (item.itemType == 3) R.string.polling_sync_all else R.string.polling_sync)
        holder.setText(R.id.tv_sync_state, stateText(item, key))
    }

    private fun stateText(item: TaskTopEntity, key: String?): String {
        if (key == null) {
            return ""
        }
        // For a waiting row, status 3 shows failure, and status 0 or 1 with progress for the key
        // shows finished and total units, such as 3 of 10. Anything else shows waiting, including
        // the null status right after mark.
        if (key in waitingKeys) {
            val keyProgress = progress[key]
            return when {
                status == 3 -> context.getString(R.string.polling_sync_failed)
                keyProgress != null && (status == 0 || status == 1) ->
                    context.getString(R.string.polling_syncing, keyProgress.finishedUnitCount, keyProgress.unitCount)
                else -> context.getString(R.string.polling_sync_waiting)
            }
        }
        // A row that is not waiting shows its stored sync_flag, and a row without taskTopCategory
        // shows nothing.
        val category = item.taskTopCategory ?: return ""
        return context.getString(if (category.sync_flag) R.string.polling_synced else R.string.polling_not_synced)
    }

    fun setSyncState(state: SyncState?) {
        state?.let { updateSyncStatus(it.state) }
    }

    fun setSyncProgress(progressList: List<SyncProgress>?) {
        progress = progressList.orEmpty().associateBy { it.key }
        notifyDataSetChanged()
    }

    /** A sync the list did not ask for, such as the first one, runs all of it. */
    fun updateSyncStatus(status: Int) {
        // Status 0 with no waiting keys means a sync the list did not mark, so every row is marked
        // first. mark resets status to null, which is why status is stored after it.
        if (status == 0 && waitingKeys.isEmpty()) {
            markAllWaiting()
        }
        this.status = status
        // Status 2 drops every waiting key, so the rows go back to showing their stored flags.
        if (status == 2) {
            waitingKeys.clear()
        }
        notifyDataSetChanged()
    }

    fun isSyncingAll(): Boolean = syncingAll

    /** Whether a category of the list never synced. */
    fun needsSyncAll(): Boolean = data.any { it.taskTopCategory?.sync_flag == false }

    fun markAllWaiting() {
        mark(data.mapNotNull { it.key }, null)
    }

    fun markItemWaiting(item: TaskTopEntity) {
        mark(listOfNotNull(item.key), item)
    }

    private fun mark(keys: List<String>, single: TaskTopEntity?) {
        waitingKeys.clear()
        waitingKeys.addAll(keys)
        // A null single item means the whole list, and each mark replaces the previous waiting
        // set.
        syncingAll = single == null
        singleSyncItem = single
        status = null
        notifyDataSetChanged()
    }

    fun getSingleSyncItem(): TaskTopEntity? = singleSyncItem
}
