package cn.nordalix.widget.fragment;

import androidx.fragment.app.Fragment;

/** The app's fragments: told by their host when the user sees them. */
public class BaseFragment extends Fragment {
    private boolean visibleToUser;

    /** A fragment that may take the back key before its activity does. */
    public interface OnBackPressedListener {
        /** True when the fragment handled the back key. */
        boolean onBackPressed();
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }
}
