/*
 * Shows the logged-in user's name and opens the sync strategy screen when its entry is tapped.
 */
package cn.nordalix.building.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.nordalix.bizbase.login.LoginInfo;
import cn.nordalix.building.R;
import cn.nordalix.building.ui.activity.SyncStrategyActivity;
import cn.nordalix.widget.fragment.BaseFragment;

/** The settings tab: who is logged in, and the sync settings. */
public class SettingListFragment extends BaseFragment {
    public static final String TAG = "SettingListFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The user name is read once, when the view is made.
        View view = inflater.inflate(R.layout.building_fragment_setting_list, container, false);
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(LoginInfo.getInstance().getUserName());
        view.findViewById(R.id.tv_sync_strategy).setOnClickListener(v -> SyncStrategyActivity.start(getActivity()));
        return view;
    }
}
