/*
 * Shows a sort button that opens a list dialog of four file orderings. The dialog highlights the
 * ordering the activity's MainViewModel currently holds, and the tapped ordering is written back
 * to that model.
 */
package cn.nordalix.document.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import cn.nordalix.document.R
import cn.nordalix.document.biz.vm.MainViewModel
import cn.nordalix.document.entity.enumeration.OrderByEnum
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import dialog.ListDialog

class SortFileImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    /**
     * The cast requires the view's context to be an AppCompatActivity. The model is scoped to that
     * activity, so an ordering set here is seen by anything else using the same instance.
     */
    private val mainViewModel by lazy {
        ViewModelProviders.of(context as AppCompatActivity).get(MainViewModel::class.java)
    }

    init {
        setBackgroundResource(R.drawable.doc_ic_sort)
        setOnClickListener {
            ViewClickInjector.viewOnClick(null, it)
            showSortDialog()
        }
    }

    private fun showSortDialog() {
        val oldOrderByEnum = mainViewModel.getOrderByLiveData().value
        val builder = ListDialog.Builder(context)
                .title(R.string.doc_select_order_by_title)
                .itemsColorRes(R.color.primary_text_color)
                .negativeText(R.string.cancel)

        // A row's position in this list is the index the dialog reports. The addItem calls below
        // must follow the same order so that items[which] matches the tapped row.
        val items = arrayOf(OrderByEnum.UPDATE_AT_DESC, OrderByEnum.UPDATE_AT_ASC, OrderByEnum.NAME_ASC, OrderByEnum.NAME_DESC).asList()
        items.forEachIndexed { index, orderByEnum ->
            when (orderByEnum) {
                OrderByEnum.UPDATE_AT_DESC -> builder.addItem(R.string.doc_order_by_update_at_desc)
                OrderByEnum.UPDATE_AT_ASC -> builder.addItem(R.string.doc_order_by_update_at_asc)
                OrderByEnum.NAME_DESC -> builder.addItem(R.string.doc_order_by_file_name_desc)
                OrderByEnum.NAME_ASC -> builder.addItem(R.string.doc_order_by_file_name_asc)
            }
            // Highlight the order currently in use
            if (orderByEnum == oldOrderByEnum) {
                builder.itemColorRes(index, R.color.selectable_text_selected)
            }
        }

        builder.itemsCallback { dialog, itemView, which ->
            mainViewModel.changeOrderBy(items[which])
        }
        builder.build().show()

    }
}
