/*
 * Binds the floor picker layout and exposes its seven id-bearing views. The static block maps each
 * id to a slot, and the constructor sizes the slot array to eight, walks the tree once and casts
 * each slot to its field's type. Callers can then reach the sort and filter bar, the tab layout,
 * the two toggle filter bars, the list and the side bar directly.
 */
package cn.nordalix.building.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.building.R;
import cn.nordalix.widget.databinding.ViewOnlyBinding;

/** The binding of layout building_activity_select_new_home_floor. */
public class SelectNewHomeFloorBinder extends ViewOnlyBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 7 are dense and unique. A new id needs the next free slot, and the count
        // passed to mapBindings below must be raised by one.
        sViewsWithIds.put(R.id.sortAndFilterBar, 1);
        sViewsWithIds.put(R.id.tabIndicatorLayout, 2);
        sViewsWithIds.put(R.id.repossessionFilterBar, 3);
        sViewsWithIds.put(R.id.issueFilterBar, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
        sViewsWithIds.put(R.id.sideBarLayout, 6);
        sViewsWithIds.put(R.id.sideBar, 7);
    }
    private final android.widget.LinearLayout mboundView0;
    public final cn.nordalix.widget.bar.SortAndFilterBar sortAndFilterBar;
    public final android.widget.LinearLayout tabIndicatorLayout;
    public final cn.nordalix.widget.bar.ToggleFilterBar repossessionFilterBar;
    public final cn.nordalix.widget.bar.ToggleFilterBar issueFilterBar;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final android.widget.LinearLayout sideBarLayout;
    public final cn.nordalix.widget.ListSideBar sideBar;

    public SelectNewHomeFloorBinder(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Eight is one more than the highest slot: slot 0 holds the root, and slots 1 to 7 hold
        // the ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sortAndFilterBar = (cn.nordalix.widget.bar.SortAndFilterBar) bindings[1];
        this.tabIndicatorLayout = (android.widget.LinearLayout) bindings[2];
        // Both filter bars share a type, so swapping slots 3 and 4 would compile and run but wire
        // each field to the other bar.
        this.repossessionFilterBar = (cn.nordalix.widget.bar.ToggleFilterBar) bindings[3];
        this.issueFilterBar = (cn.nordalix.widget.bar.ToggleFilterBar) bindings[4];
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[5];
        this.sideBarLayout = (android.widget.LinearLayout) bindings[6];
        this.sideBar = (cn.nordalix.widget.ListSideBar) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    public static SelectNewHomeFloorBinder bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/building_activity_select_new_home_floor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SelectNewHomeFloorBinder(bindingComponent, view);
    }
}
