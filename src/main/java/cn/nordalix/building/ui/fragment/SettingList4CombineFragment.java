package cn.nordalix.building.ui.fragment;

/** The settings tab inside the combined app of several modules. */
public class SettingList4CombineFragment extends SettingListFragment {
    public static final String TAG = "SettingList4CombineFragment";
}
