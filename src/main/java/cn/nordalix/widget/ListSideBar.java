/*
 * Makes a vertical index strip. setIndexItems turns each IndexItem into an equally tall TextView,
 * and onTouchEvent maps the touch's y position onto the item list. The listener hears an item only
 * when the touched item changes. The touched field tracks that item, and an ACTION_UP clears it so
 * the next touch reports again.
 */
package cn.nordalix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** An index down the side of a list; touching an entry tells the listener which. */
public class ListSideBar extends LinearLayout {
    private final List<IndexItem> items = new ArrayList<>();
    private int textSize = 24;
    private int textColor;
    private OnTouchItemChangedListener listener;
    private IndexItem touched;

    public static class IndexItem {
        private final String key;
        private final String name;

        IndexItem(String key, String name) {
            this.key = key;
            this.name = name;
        }

        public String getKey() {
            return key;
        }
    }

    public interface OnTouchItemChangedListener {
        void onTouchItemChanged(IndexItem item);
    }

    public ListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The default colour comes from a throwaway TextView, so entries follow the theme's text
        // colour unless setTextColor is called first.
        textColor = new TextView(context).getCurrentTextColor();
    }

    /** The size of the entries, in pixels. */
    public void setTextSize(int textSize) {
        // Size and colour apply only to views built later, so set them before setIndexItems.
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setOnTouchItemChangedListener(OnTouchItemChangedListener listener) {
        this.listener = listener;
    }

    public IndexItem createIndexItem(String key, String name) {
        return new IndexItem(key, name);
    }

    public void setIndexItems(List<IndexItem> indexItems) {
        items.clear();
        items.addAll(indexItems);
        removeAllViews();
        for (IndexItem item : items) {
            TextView view = new TextView(getContext());
            view.setText(item.name);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            view.setTextColor(textColor);
            // A zero height with weight 1 splits the bar's height equally among the entries. The
            // touch mapping in onTouchEvent relies on those equal slots.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty bar, or one not laid out yet, leaves the touch unhandled.
        if (items.isEmpty() || getHeight() == 0) {
            return false;
        }
        // Scales y to a slot index and clamps it, since a drag can leave the bar. With 4 items on
        // a 400 px bar, y=250 gives 2, y=-10 gives 0 and y=500 gives 3.
        int index = Math.max(0, Math.min(items.size() - 1, (int) (event.getY() / getHeight() * items.size())));
        IndexItem item = items.get(index);
        if (item != touched && listener != null) {
            listener.onTouchItemChanged(item);
        }
        // Clearing on ACTION_UP makes the next touch report its item, even when it is the same
        // one.
        touched = event.getAction() == MotionEvent.ACTION_UP ? null : item;
        return true;
    }
}
