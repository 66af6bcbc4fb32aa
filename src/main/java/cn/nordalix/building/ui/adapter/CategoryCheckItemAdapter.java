/*
 * Binds check-item picker nodes to rows of the building_item_history_checkitem layout through
 * BaseQuickAdapter. The library inflates each row and calls convert with that row's node. Only the
 * node's name is shown, in tv_name.
 */
package cn.nordalix.building.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import cn.nordalix.building.R;
import cn.nordalix.building.domain.biz.CategoryCheckItemNode;

/** The rows of a level of the check-item picker, by name. */
public class CategoryCheckItemAdapter extends BaseQuickAdapter<CategoryCheckItemNode, BaseViewHolder> {

    public CategoryCheckItemAdapter(List<CategoryCheckItemNode> nodes) {
        super(R.layout.building_item_history_checkitem, nodes);
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryCheckItemNode node) {
        holder.setText(R.id.tv_name, node.getName());
    }
}
