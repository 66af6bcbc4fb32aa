/*
 * Shows the fixed guide book layout and loads no data.
 */
package cn.nordalix.building.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.nordalix.building.R;
import cn.nordalix.widget.fragment.BaseFragment;

/** The guide book tab of the project's inspection rules. */
public class GuideBookFragment extends BaseFragment {
    public static final String TAG = "GuideBookFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.building_fragment_guide_book, container, false);
    }
}
