/*
 * Maps the check-detail layout's two views into fields through the ViewOnlyBinding base, in the
 * same way as the other view-only bindings. Ids map to slots 1 and 2, and slot 0 is the root whose
 * tag is cleared. The root tag and a full invalidate follow the field assignments.
 */
package databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.keyprocedure.R;
import cn.nordalix.widget.databinding.ViewOnlyBinding;

/** The binding of layout keyprocedure_fragment_check_detail. */
public class KeyprocedureFragmentCheckDetailBinding extends ViewOnlyBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers start at 1 because slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.taskOperationBar, 1);
        sViewsWithIds.put(R.id.checkItemRecyclerView, 2);
    }
    public final cn.nordalix.keyprocedure.widget.TaskOperationBar taskOperationBar;
    public final androidx.recyclerview.widget.RecyclerView checkItemRecyclerView;

    public KeyprocedureFragmentCheckDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // 3 slots: the root plus the two views mapped above.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.taskOperationBar = (cn.nordalix.keyprocedure.widget.TaskOperationBar) bindings[1];
        this.checkItemRecyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The view comes first here, the component first in the constructor.
     */
    public static KeyprocedureFragmentCheckDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        return new KeyprocedureFragmentCheckDetailBinding(bindingComponent, view);
    }
}
