/*
 * Binds photo items to square cells of one fixed size and decodes each image near that size. Each
 * item's selected flag is kept in step with its checkbox, so the selected items can be read back
 * or all cleared.
 */
package cn.nordalix.polling.ui.adapter

import android.widget.CheckBox
import android.widget.ImageView
import cn.nordalix.polling.R
import cn.nordalix.polling.entity.vo.PhotoDisplayVO
import cn.nordalix.util.common.ImageHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The task's photos in square cells of the given size, each with a box to choose it. */
class PhotoDisplayAdapter(private val cellSize: Int) :
        BaseQuickAdapter<PhotoDisplayVO, BaseViewHolder>(R.layout.polling_item_photo_display) {

    override fun convert(holder: BaseViewHolder, item: PhotoDisplayVO) {
        val photo = holder.getView<ImageView>(R.id.iv_photo)
        // The cell is forced square at cellSize, whatever the layout declares.
        photo.layoutParams = photo.layoutParams.apply { width = cellSize; height = cellSize }
        photo.setImageBitmap(item.path?.let { ImageHelper.decodeBitmap(it, cellSize, cellSize) })
        val select = holder.getView<CheckBox>(R.id.cb_select)
        // The listener is removed before isChecked is set because a recycled holder still carries
        // the previous item's listener. Without this, that listener would write this item's
        // checked state into the old item.
        select.setOnCheckedChangeListener(null)
        select.isChecked = item.selected
        select.setOnCheckedChangeListener { _, checked -> item.selected = checked }
    }

    fun getSelectedList(): List<PhotoDisplayVO> = data.filter { it.selected }

    fun clearSelected() {
        data.forEach { it.selected = false }
        notifyDataSetChanged()
    }
}
