/*
 * Binds the building picker layout. Besides the root LinearLayout, it exposes the RecyclerView,
 * which is found by its id through the id map filled in the static block. That is why the
 * constructor maps two slots.
 */
package cn.nordalix.building.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.building.R;
import cn.nordalix.widget.databinding.ViewOnlyBinding;

/** The binding of layout building_activity_select_new_home_building. */
public class SelectNewHomeBuildingBinder extends ViewOnlyBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // R.id.recyclerView goes to slot 1. That number must match the cast below and stay below
        // the count passed to mapBindings.
        sViewsWithIds.put(R.id.recyclerView, 1);
    }
    private final android.widget.LinearLayout mboundView0;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    public SelectNewHomeBuildingBinder(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // This view is not tag-cleared because it was found by id rather than by tag. The field is
        // null if the layout has no view with this id.
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public static SelectNewHomeBuildingBinder bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/building_activity_select_new_home_building_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SelectNewHomeBuildingBinder(bindingComponent, view);
    }
}
