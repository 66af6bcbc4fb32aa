/*
 * Wraps the root view of the general project statistics layout, which has no other view to bind;
 * bind checks the view's layout tag before the constructor maps the root, clears that tag and
 * invalidates.
 */
package cn.nordalix.building.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.building.R;
import cn.nordalix.widget.databinding.ViewOnlyBinding;

/** The binding of layout building_fragment_build_project_statistics_general. */
public class BuildProjectStatisticsBinder extends ViewOnlyBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Left empty because no view of this layout is looked up by id, so only the root is bound.
        sViewsWithIds = new SparseIntArray();
    }
    private final android.widget.LinearLayout mboundView0;

    public BuildProjectStatisticsBinder(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // An array size of 1 holds only slot 0, the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static BuildProjectStatisticsBinder bind(View view, DataBindingComponent bindingComponent) {
        // A view not inflated from this layout fails here, with its tag in the message.
        if (!"layout/building_fragment_build_project_statistics_general_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BuildProjectStatisticsBinder(bindingComponent, view);
    }
}
