/*
 * Binds the total count layout, which is given as an array of root views. The first root goes to
 * the superclass, all of them are mapped into one slot, and the LinearLayout in that slot is kept.
 * There is no bind method, so the binder is built directly.
 */
package cn.nordalix.building.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.building.R;
import cn.nordalix.widget.databinding.ViewOnlyBinding;

/** The binding of layout building_include_statistics_total_num. */
public class TotalNumBinder extends ViewOnlyBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
    }
    private final android.widget.LinearLayout mboundView0;

    public TotalNumBinder(DataBindingComponent bindingComponent, View[] root) {
        super(bindingComponent, root[0]);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Takes the whole array, so every root is registered, not only the first.
        setRootTag(root);
        invalidateAll();
    }
}
