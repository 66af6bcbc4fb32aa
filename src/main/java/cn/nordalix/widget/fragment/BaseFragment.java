package cn.nordalix.widget.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** The app's fragments: told by their host when the user sees them. */
public class BaseFragment extends Fragment {
    private boolean visibleToUser;
    /** The activity the fragment is attached to. */
    protected FragmentActivity mActivity;
    /** Set when what the fragment shows changed while it was away; it loads again on its next resume. */
    protected boolean needRefresh;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = requireActivity();
    }

    /** A fragment that may take the back key before its activity does. */
    public interface OnBackPressedListener {
        /** True when the fragment handled the back key. */
        boolean onBackPressed();
    }

    /** A fragment that shows that its data loads. */
    public interface LoadingCallback {
        void showLoading();

        void hideLoading();
    }

    /** A fragment that loads its data again when asked. */
    public interface Refreshable {
        void refresh();
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }
}
