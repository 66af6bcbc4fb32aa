/*
 * Binds a layout whose only bound view is its root LinearLayout. It has no ids and no includes, so
 * the id table stays empty. The static bind method verifies the root's layout tag before it
 * constructs the binding.
 */
package cn.nordalix.widget.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.widget.R;

/** The binding of layout view_base_crumb_multi_choice_filter. */
public class CrumbMultiChoiceFilterBinder extends ViewOnlyBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
    }
    private final android.widget.LinearLayout mboundView0;

    public CrumbMultiChoiceFilterBinder(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The mapping array has one slot, and it holds the root view at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag is dropped once mapping is done. setRootTag then records this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static CrumbMultiChoiceFilterBinder bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag does not name this layout, or that has no tag, makes bind throw.
        if (!"layout/view_base_crumb_multi_choice_filter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CrumbMultiChoiceFilterBinder(bindingComponent, view);
    }
}
