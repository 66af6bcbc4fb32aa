/*
 * Lays out a row of equal-width text tabs, one per SortType added. sortTypes and the child views
 * are kept in the same order. selectSortType colours the tab whose type matches and reports it to
 * the listener. A tap on a tab calls it too, so taps and code follow one path.
 */
package cn.nordalix.widget.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Tabs of the ways to show a list; choosing one tells the listener. */
public class SortAndFilterBar extends LinearLayout {
    private static final int SELECTED = Color.parseColor("#1E6FD9");
    private static final int NORMAL = Color.parseColor("#757575");
    private final List<SortType> sortTypes = new ArrayList<>();
    private OnSortTypeChangeListener listener;

    public static class SortType {
        private final String type;
        private final int title;

        SortType(String type, int title) {
            this.type = type;
            this.title = title;
        }

        public String getType() {
            return type;
        }
    }

    public interface OnSortTypeChangeListener {
        void onSortTypeChanged(SortType sortType);
    }

    public SortAndFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SortType createSortType(String type, int title) {
        return new SortType(type, title);
    }

    public void addSortType(SortType sortType) {
        sortTypes.add(sortType);
        TextView tab = new TextView(getContext());
        tab.setText(sortType.title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setTextColor(NORMAL);
        // A tap reselects even the current type, so the listener hears it again.
        tab.setOnClickListener(v -> selectSortType(sortType.type));
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setOnSortTypeChangeListener(OnSortTypeChangeListener listener) {
        this.listener = listener;
    }

    /** Marks the tab of the type and tells the listener. */
    public void selectSortType(String type) {
        // Index i pairs each sortTypes entry with child view i, which addSortType adds in step.
        for (int i = 0; i < sortTypes.size(); i++) {
            boolean selected = sortTypes.get(i).type.equals(type);
            ((TextView) getChildAt(i)).setTextColor(selected ? SELECTED : NORMAL);
            // An unknown type leaves every tab in the normal colour and reports nothing. Duplicate
            // types would each be reported.
            if (selected && listener != null) {
                listener.onSortTypeChanged(sortTypes.get(i));
            }
        }
    }

    /**
     * Counts the added types, which equals the number of tab views.
     */
    public int getTabCount() {
        return sortTypes.size();
    }
}
