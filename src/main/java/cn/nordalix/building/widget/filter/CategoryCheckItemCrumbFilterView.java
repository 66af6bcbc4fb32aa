/*
 * Keeps a stack of node lists, one per level entered, and lists the names of the top one.
 * setCategoryList starts the stack. A tap either pushes the tapped category's children and check
 * items or reports the node as selected. backToLevel pops back to an earlier level. The listener
 * must be set before the first tap, since both outcomes call it.
 */
package cn.nordalix.building.widget.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.common.Category;
import cn.nordalix.bizcore.db.dataobject.common.CheckItem;
import cn.nordalix.building.biz.manager.CheckItemManager;
import cn.nordalix.building.domain.biz.CategoryCheckItemNode;
import cn.nordalix.widget.tree.listener.NodeOnClickListener;

/**
 * One level of the category tree at a time: a category with categories or check items below it is entered, a
 * check item or an empty category is chosen. Level 0 is the list it was given.
 */
public class CategoryCheckItemCrumbFilterView extends ListView {
    /**
     * Never empty once setCategoryList has run; the top list is what the adapter shows, in the
     * same order.
     */
    private final List<List<CategoryCheckItemNode>> levels = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private NodeOnClickListener<CategoryCheckItemNode> listener;

    public CategoryCheckItemCrumbFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        setAdapter(adapter);
        // A position indexes the top level because show() filled the adapter from it in order.
        setOnItemClickListener((parent, view, position, id) -> onNodeClick(current().get(position)));
    }

    public void setNodeOnClickListener(NodeOnClickListener<CategoryCheckItemNode> listener) {
        this.listener = listener;
    }

    public void setCategoryList(List<Category> categories) {
        levels.clear();
        levels.add(CategoryCheckItemNode.convertCategoryToNodeList(categories));
        show();
    }

    public void backToLevel(int level) {
        // Keeps level + 1 lists, so 0 returns to the root: with three levels, backToLevel(0)
        // removes two, and a level at or past the top removes none.
        while (levels.size() > level + 1) {
            levels.remove(levels.size() - 1);
        }
        show();
    }

    private List<CategoryCheckItemNode> current() {
        return levels.get(levels.size() - 1);
    }

    private void onNodeClick(CategoryCheckItemNode node) {
        List<CategoryCheckItemNode> below = new ArrayList<>();
        // A node without a category has nothing below it and is reported as selected.
        if (node.getCategory() != null) {
            // Child categories come first, then the category's own check items.
            below.addAll(CategoryCheckItemNode.convertCategoryToNodeList(node.getCategory().getSortedChildren()));
            List<CheckItem> items = CheckItemManager.getInstance().getCheckItemsByCategory(node.getCategory().getKey());
            below.addAll(CategoryCheckItemNode.convertCheckItemToNodeList(items));
        }
        if (below.isEmpty()) {
            listener.onNodeSelected(node);
        } else {
            levels.add(below);
            show();
            listener.onNodeEntered(node.getName());
        }
    }

    private void show() {
        adapter.clear();
        for (CategoryCheckItemNode node : current()) {
            adapter.add(node.getName());
        }
    }
}
