/*
 * A vertical list of child views in which a click shades the clicked child light gray, clears the
 * background of every other child and reports the clicked position to the listener.
 */
package cn.nordalix.publicui.ui.epoxy.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.nordalix.publicui.R;

/** A row of choices, one under another; a tap chooses one, marks it, and its listener hears which. */
public class BasicSelectItemRow extends LinearLayout {
    private Listener listener;

    public interface Listener {
        void onItemSelected(int selectPos);
    }

    public BasicSelectItemRow(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addItem(View item) {
        // The position is the child count at the time of adding, so items get 0, 1, 2 in the order
        // added. Shading and the reported position both use this captured number.
        final int position = getChildCount();
        item.setOnClickListener(v -> {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setBackgroundColor(i == position ? getContext().getColor(R.color.lightgray) : 0);
            }
            // A click before setListener only changes the shading.
            if (listener != null) {
                listener.onItemSelected(position);
            }
        });
        addView(item);
    }
}
