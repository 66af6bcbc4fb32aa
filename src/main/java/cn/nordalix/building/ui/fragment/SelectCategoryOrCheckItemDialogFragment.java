/*
 * Lets the user walk a task's category tree, starting under its root category key, and pick either
 * a check item or, when categorySelectable is true, a category. Each level lists the child
 * categories and then the check items of the current key. Tapping a category opens its level,
 * while tapping a check item or the "this category" row reports it to the listener and closes the
 * dialog. The rows list and the adapter are filled in step, so one list position indexes both.
 */
package cn.nordalix.building.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Category;
import cn.nordalix.bizcore.db.dataobject.common.CheckItem;
import cn.nordalix.building.R;
import cn.nordalix.building.biz.manager.CategoryManager;
import cn.nordalix.building.biz.manager.CheckItemManager;

/**
 * Walks the task's categories (below its root category) down to a check item. Where categories
 * may be chosen, each level below the top starts with "this category".
 */
public class SelectCategoryOrCheckItemDialogFragment extends DialogFragment {
    private final BuildingTask task;
    private final boolean categorySelectable;
    private OnSelectListener listener;
    /**
     * The category whose level is shown, or null at the top level.
     */
    private Category current;
    /**
     * Holds the Category or CheckItem behind each adapter row, in the same order as the adapter.
     */
    private final List<Object> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public interface OnSelectListener {
        void onCategorySelected(Category category);

        void onCheckItemSelected(CheckItem checkItem);
    }

    public SelectCategoryOrCheckItemDialogFragment(BuildingTask task, boolean categorySelectable) {
        this.task = task;
        this.categorySelectable = categorySelectable;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // The listener must be set before a selecting row is tapped, since onRowClick calls it
        // directly.
        list.setOnItemClickListener((parent, view, position, id) -> onRowClick(rows.get(position)));
        showLevel(null);
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.building_check_item).setView(list)
                .setNegativeButton(R.string.cancel, null).create();
    }

    private void onRowClick(Object row) {
        // Only the "this category" row holds the current category object itself, so an identity
        // check tells it apart from the child categories listed below it.
        if (row == current) {
            listener.onCategorySelected(current);
            dismiss();
        } else if (row instanceof Category) {
            showLevel((Category) row);
        } else {
            listener.onCheckItemSelected((CheckItem) row);
            dismiss();
        }
    }

    /**
     * Replaces both lists together so their positions keep matching; at the top level category is
     * null, and no "this category" row is added.
     */
    private void showLevel(Category category) {
        current = category;
        rows.clear();
        adapter.clear();
        if (category != null && categorySelectable) {
            rows.add(category);
            adapter.add(getString(R.string.building_this_category, category.getName()));
        }
        // At the top level the key is the task's root category key; after a child is tapped, that
        // child's own key lists its children and check items.
        String key = category == null ? task.getRoot_category_key() : category.getKey();
        for (Category child : CategoryManager.getInstance().getChildCategories(key)) {
            rows.add(child);
            adapter.add(child.getName());
        }
        for (CheckItem item : CheckItemManager.getInstance().getCheckItemsByCategory(key)) {
            rows.add(item);
            adapter.add(item.getName());
        }
    }
}
