/*
 * Each FilterItem owns a TextView that ensureView creates on first use and refreshes with title
 * and count on every call. addFilterItem places that view as an equal-width cell. Taps go through
 * toggle, which updates the selection with select and then tells the listener. clearSelection and
 * updateFilterCounts change only the views and notify no one.
 */
package cn.nordalix.widget.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters of a list, each with its count; a tap chooses one, a tap on the chosen one drops it, and
 * the listener hears the filter in force (null for none).
 */
public class ToggleFilterBar extends LinearLayout {
    private static final int SELECTED_BACKGROUND = Color.parseColor("#E3EEFC");
    private final List<FilterItem> items = new ArrayList<>();
    private FilterItem selected;
    private OnFilterChangeListener listener;

    /**
     * This is an inner class, so ensureView can use the bar's context and route taps to the bar's
     * toggle.
     */
    public class FilterItem {
        private final String key;
        private final int title;
        private final int color;
        private int count;
        private TextView view;

        FilterItem(String key, int title, int color) {
            this.key = key;
            this.title = title;
            this.color = color;
        }

        public String getKey() {
            return key;
        }

        /**
         * It may be called before addFilterItem, since ensureView creates the view when needed.
         */
        public void setIcon(int icon) {
            ensureView().setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }

        TextView ensureView() {
            if (view == null) {
                view = new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setPadding(0, 16, 0, 16);
                view.setOnClickListener(v -> toggle(this));
                // A colour of 0 means none was given, so the view keeps its default text colour.
                // Any other value is used as a colour resource id.
                if (color != 0) {
                    view.setTextColor(ContextCompat.getColor(getContext(), color));
                }
            }
            // The text is rebuilt on every call, so a new count shows once ensureView runs. A
            // title reading "Open" with count 3 shows "Open 3".
            view.setText(getContext().getString(title) + " " + count);
            return view;
        }
    }

    /**
     * Holds a key and the count to show on the filter with that key.
     */
    public static class FilterCount {
        private final String key;
        private final int count;

        FilterCount(String key, int count) {
            this.key = key;
            this.count = count;
        }
    }

    public interface OnFilterChangeListener {
        void onFilterChanged(FilterItem selected);
    }

    public ToggleFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** A filter shown in the colour given. */
    public FilterItem createFilterItem(String key, int title, int color) {
        return new FilterItem(key, title, color);
    }

    public FilterItem createFilterItem(String key, int title) {
        return new FilterItem(key, title, 0);
    }

    public void addFilterItem(FilterItem item) {
        items.add(item);
        addView(item.ensureView(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    private void toggle(FilterItem item) {
        // Tapping the chosen item passes null and drops the filter. A tap on any other item
        // selects it.
        select(selected == item ? null : item);
        if (listener != null) {
            listener.onFilterChanged(selected);
        }
    }

    private void select(FilterItem item) {
        selected = item;
        for (FilterItem each : items) {
            // Every item's background is reset, so at most one cell stays highlighted.
            each.ensureView().setBackgroundColor(each == selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
        }
    }

    public void clearSelection() {
        // Removes the highlight without telling the listener.
        select(null);
    }

    public FilterCount createFilterCount(String key, int count) {
        return new FilterCount(key, count);
    }

    /** Shows each count on the filter of its key. */
    public void updateFilterCounts(List<FilterCount> counts) {
        for (FilterCount count : counts) {
            for (FilterItem item : items) {
                // Each count is compared with every item by key. A key that matches no item is
                // ignored, and items missing from the list keep their old count.
                if (item.key.equals(count.key)) {
                    item.count = count.count;
                    item.ensureView();
                }
            }
        }
    }
}
