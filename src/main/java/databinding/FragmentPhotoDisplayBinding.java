/*
 * Looks up the two views of the inflated photo layout once, when the binding is made. Callers then
 * use the fields rather than searching the tree again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.nordalix.polling.R;

/** The views of layout fragment_photo_display, as the view-binding generator would write them. */
public class FragmentPhotoDisplayBinding {
    private final View root;
    public final RecyclerView rvContent;
    public final TextView btnDispatch;

    private FragmentPhotoDisplayBinding(View root) {
        this.root = root;
        // findViewById gives null when the layout has no view with that id.
        rvContent = root.findViewById(R.id.rv_content);
        btnDispatch = root.findViewById(R.id.btn_dispatch);
    }

    /**
     * With attachToParent true, LayoutInflater returns the parent rather than the layout's own
     * root. getRoot then gives the parent, and the lookups search the parent's tree.
     */
    public static FragmentPhotoDisplayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentPhotoDisplayBinding(inflater.inflate(R.layout.fragment_photo_display, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
