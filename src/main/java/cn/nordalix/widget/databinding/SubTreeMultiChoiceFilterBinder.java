/*
 * Binds layout_base_sub_tree_multi_choice_filter, which declares no variables, includes or id'd
 * views, so the root LinearLayout is its one kept view. bind checks the tag, and the constructor
 * maps the views, clears the tag and asks for a rebind.
 */
package cn.nordalix.widget.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.widget.R;

/** The binding of layout layout_base_sub_tree_multi_choice_filter. */
public class SubTreeMultiChoiceFilterBinder extends ViewOnlyBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
    }
    private final android.widget.LinearLayout mboundView0;

    public SubTreeMultiChoiceFilterBinder(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // With sIncludes null and sViewsWithIds empty, only the root is mapped, at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static SubTreeMultiChoiceFilterBinder bind(View view, DataBindingComponent bindingComponent) {
        // A wrong or missing tag throws, and the message shows the tag found.
        if (!"layout/layout_base_sub_tree_multi_choice_filter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubTreeMultiChoiceFilterBinder(bindingComponent, view);
    }
}
