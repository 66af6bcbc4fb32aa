package sync

import cn.nordalix.widget.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A list whose rows sync: a tap opens the row, its sync button (tv_sync) syncs the row, or all rows on the
 * row that stands for the list; the other child views' taps carry their view id.
 */
abstract class BaseSyncAdapter<T, VH : BaseViewHolder>(layoutResId: Int, data: MutableList<T>) :
        BaseQuickAdapter<T, VH>(layoutResId, data) {

    interface OnItemActionListener<T> {
        fun onSyncClick(item: T)

        fun onItemSyncClick(item: T)

        fun onItemClick(item: T)

        fun onChildClick(position: Int, item: T)
    }

    /** Whether the row's sync button syncs the whole list. */
    protected abstract fun isSyncAllItem(item: T): Boolean

    fun setOnItemActionListener(listener: OnItemActionListener<T>) {
        addChildClickViewIds(R.id.tv_sync)
        setOnItemClickListener { _, _, position -> listener.onItemClick(getItem(position)) }
        setOnItemChildClickListener { _, view, position ->
            val item = getItem(position)
            when {
                view.id != R.id.tv_sync -> listener.onChildClick(view.id, item)
                isSyncAllItem(item) -> listener.onSyncClick(item)
                else -> listener.onItemSyncClick(item)
            }
        }
    }
}
