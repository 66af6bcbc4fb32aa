package cn.nordalix.widget.filter;

import android.app.Dialog;

/** A filter shown over a list; the back key closes it first. */
public abstract class BaseFilterView {
    protected FilterViewChangeListener listener;
    protected Dialog dialog;

    public interface FilterViewChangeListener {
        void onFilterChanged(boolean isDefaultFilter);

        void onDismiss();
    }

    public void setFilterViewChangeListener(FilterViewChangeListener listener) {
        this.listener = listener;
    }

    public abstract void show();

    /** True when the back key closed the filter. */
    public boolean handleBackPressed() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
