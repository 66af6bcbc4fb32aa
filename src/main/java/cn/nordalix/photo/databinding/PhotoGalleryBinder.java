/*
 * A data-binding class for the photo gallery layout that exposes its ViewPager as a public field.
 * mapBindings walks the root view and fills an array of two slots: slot 0 is the root LinearLayout
 * and slot 1 is the view with id viewPager. The constructor casts these into fields. bind first
 * checks the root's tag, so only a view inflated from this layout is accepted.
 */
package cn.nordalix.photo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import cn.nordalix.photo.R;
import cn.nordalix.widget.databinding.ViewOnlyBinding;

/** The binding of layout photo_activity_photo_gallery. */
public class PhotoGalleryBinder extends ViewOnlyBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Maps the viewPager id to slot 1 of the bindings array; the root takes slot 0.
        sViewsWithIds.put(R.id.viewPager, 1);
    }
    private final android.widget.LinearLayout mboundView0;
    public final androidx.viewpager.widget.ViewPager viewPager;

    public PhotoGalleryBinder(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // 2 is the number of slots, and there are no included layouts.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag has served mapBindings and is cleared; setRootTag then marks the
        // root with this binding.
        this.mboundView0.setTag(null);
        this.viewPager = (androidx.viewpager.widget.ViewPager) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public static PhotoGalleryBinder inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.photo_activity_photo_gallery, null, false);
    }

    public static PhotoGalleryBinder bind(View view, DataBindingComponent bindingComponent) {
        // The tag is the layout marker that the binding library writes on the root, so a view from
        // any other layout throws.
        if (!"layout/photo_activity_photo_gallery_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PhotoGalleryBinder(bindingComponent, view);
    }
}
