/*
 * Inflates the top-category layout and resolves its six views once into public fields. The fields
 * hold a list, a photo button and a block of rate-state controls.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cn.nordalix.polling.R;

/** The views of layout fragment_top_category_list, as the view-binding generator would write them. */
public class FragmentTopCategoryListBinding {
    private final View root;
    public final RecyclerView rvTopCategory;
    public final FloatingActionButton btnTakePhoto;
    /**
     * Typed as a plain View, so only View methods are reachable without a cast.
     */
    public final View layoutRateState;
    public final Button btnRateStart;
    public final TextView tvRateState;
    public final Button btnRateAction;

    /**
     * Each lookup runs once here. A view later removed from the tree and replaced is not seen by
     * these fields.
     */
    private FragmentTopCategoryListBinding(View root) {
        this.root = root;
        rvTopCategory = root.findViewById(R.id.rv_top_category);
        btnTakePhoto = root.findViewById(R.id.btn_take_photo);
        layoutRateState = root.findViewById(R.id.layout_rate_state);
        btnRateStart = root.findViewById(R.id.btn_rate_start);
        tvRateState = root.findViewById(R.id.tv_rate_state);
        btnRateAction = root.findViewById(R.id.btn_rate_action);
    }

    /**
     * When attachToParent is true, the root handed to the constructor is the parent, as
     * LayoutInflater returns it.
     */
    public static FragmentTopCategoryListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentTopCategoryListBinding(inflater.inflate(R.layout.fragment_top_category_list, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
