/*
 * Data-binding class for the activity_category_attachment layout, whose only bound view is its
 * root LinearLayout. bind first checks that the view carries that layout's tag. The constructor
 * then maps the root, clears its tag, sets the binding as the root tag and invalidates all
 * bindings.
 */
package cn.fenlelix.houseqmapp.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import cn.fenlelix.houseqmapp.R;
import cn.nordalix.widget.databinding.ViewOnlyBinding;

/** The binding of layout activity_category_attachment. */
public class ActivityCategoryAttachmentBinder extends ViewOnlyBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Empty: no views other than the root are mapped by id.
        sViewsWithIds = new SparseIntArray();
    }
    private final android.widget.LinearLayout mboundView0;

    public ActivityCategoryAttachmentBinder(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // One bound view, the root, found at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that bind checked, making room for the root tag.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ActivityCategoryAttachmentBinder bind(View view, DataBindingComponent bindingComponent) {
        // A view inflated from any other layout fails here, with the tag it does carry in the
        // message.
        if (!"layout/activity_category_attachment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCategoryAttachmentBinder(bindingComponent, view);
    }
}
