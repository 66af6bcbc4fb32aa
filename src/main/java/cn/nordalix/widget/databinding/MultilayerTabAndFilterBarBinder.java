/*
 * Binds layout_multilayer_tab_and_filter_bar, which has no variables, no includes and no views
 * with ids, so the root LinearLayout is the only view it keeps. bind checks the root's tag first,
 * then the constructor maps the views and clears that tag.
 */
package cn.nordalix.widget.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.widget.R;

/** The binding of layout layout_multilayer_tab_and_filter_bar. */
public class MultilayerTabAndFilterBarBinder extends ViewOnlyBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
    }
    private final android.widget.LinearLayout mboundView0;

    public MultilayerTabAndFilterBarBinder(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // One view to map, and with no includes and no id'd views, bindings[0] is the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static MultilayerTabAndFilterBarBinder bind(View view, DataBindingComponent bindingComponent) {
        // A view not inflated from this layout fails here instead of being cast wrongly.
        if (!"layout/layout_multilayer_tab_and_filter_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MultilayerTabAndFilterBarBinder(bindingComponent, view);
    }
}
