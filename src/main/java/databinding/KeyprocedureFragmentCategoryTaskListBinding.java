/*
 * Maps six views of the task-list layout into final fields through the ViewOnlyBinding base. A
 * static table gives each view id a slot number. mapBindings fills an array with that many slots,
 * and the constructor casts each slot to its view type. Slot 0 is treated as the root view and its
 * tag is cleared. The base then receives the root tag and a full invalidate, after all fields are
 * set.
 */
package databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.keyprocedure.R;
import cn.nordalix.widget.databinding.ViewOnlyBinding;

/** The binding of layout keyprocedure_fragment_category_task_list. */
public class KeyprocedureFragmentCategoryTaskListBinding extends ViewOnlyBinding {
    /**
     * No included layouts are passed to mapBindings.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // View id to slot: slots 1 to 6 go to the six views, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sortAndFilterBar, 1);
        sViewsWithIds.put(R.id.batchControlBar, 2);
        sViewsWithIds.put(R.id.categoryTaskListLayout, 3);
        sViewsWithIds.put(R.id.taskRecyclerView, 4);
        sViewsWithIds.put(R.id.areaTaskListLayout, 5);
        sViewsWithIds.put(R.id.planTaskListLayout, 6);
    }
    public final cn.nordalix.keyprocedure.widget.biz.CategoryTaskSortAndFilterBar sortAndFilterBar;
    public final cn.nordalix.keyprocedure.widget.BatchControlBar batchControlBar;
    public final cn.nordalix.keyprocedure.widget.CategoryTaskListLayout categoryTaskListLayout;
    public final androidx.recyclerview.widget.RecyclerView taskRecyclerView;
    public final cn.nordalix.keyprocedure.widget.AreaTaskListLayout areaTaskListLayout;
    public final cn.nordalix.keyprocedure.widget.PlanTaskListLayout planTaskListLayout;

    public KeyprocedureFragmentCategoryTaskListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The count 7 is the highest slot plus one. A slot added to the table needs the count
        // raised with it, or the array is too short for it.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        // Each cast must match the view's class in the layout, or construction fails with
        // ClassCastException.
        this.sortAndFilterBar = (cn.nordalix.keyprocedure.widget.biz.CategoryTaskSortAndFilterBar) bindings[1];
        this.batchControlBar = (cn.nordalix.keyprocedure.widget.BatchControlBar) bindings[2];
        this.categoryTaskListLayout = (cn.nordalix.keyprocedure.widget.CategoryTaskListLayout) bindings[3];
        this.taskRecyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[4];
        this.areaTaskListLayout = (cn.nordalix.keyprocedure.widget.AreaTaskListLayout) bindings[5];
        this.planTaskListLayout = (cn.nordalix.keyprocedure.widget.PlanTaskListLayout) bindings[6];
        // setRootTag and invalidateAll run only after every field is assigned.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Takes the view first and the component second, the reverse of the constructor's order.
     */
    public static KeyprocedureFragmentCategoryTaskListBinding bind(View view, DataBindingComponent bindingComponent) {
        return new KeyprocedureFragmentCategoryTaskListBinding(bindingComponent, view);
    }
}
