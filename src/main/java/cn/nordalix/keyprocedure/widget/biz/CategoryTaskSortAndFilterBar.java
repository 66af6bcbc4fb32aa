/*
 * Adds four tabs, tagged BY_CATEGORY, BY_DATE, BY_AREA_LIST and BY_AREA_PLAN, to the base bar, and
 * passes the tag of whichever tab becomes checked to the sort listener.
 */
package cn.nordalix.keyprocedure.widget.biz;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.keyprocedure.R;
import cn.nordalix.widget.bar.MultilayerTabAndFilterBar;

/** The ways of listing the key-procedure tasks: by category, date, area list or area plan. */
public class CategoryTaskSortAndFilterBar extends MultilayerTabAndFilterBar {
    private OnSortTypeChangeListener listener;

    public interface OnSortTypeChangeListener {
        void onSortTypeChange(String checkedTag);
    }

    public CategoryTaskSortAndFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These tag strings are what the listener receives, so callers compare against these exact
        // values.
        addTab("BY_CATEGORY", R.string.keyprocedure_by_category);
        addTab("BY_DATE", R.string.keyprocedure_by_date);
        addTab("BY_AREA_LIST", R.string.keyprocedure_by_area);
        addTab("BY_AREA_PLAN", R.string.keyprocedure_by_plan);
    }

    public void setOnSortTypeChangeListener(OnSortTypeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTabChecked(String tag) {
        // A tab checked before a listener is set is ignored, not queued.
        if (listener != null) {
            listener.onSortTypeChange(tag);
        }
    }
}
