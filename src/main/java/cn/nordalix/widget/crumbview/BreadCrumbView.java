/*
 * Shows a horizontally scrolling row of TextView crumbs. addCrumb appends a crumb that remembers
 * its own index. A tap on a crumb calls backTo, which removes every later crumb and reports the
 * old last index and the tapped one.
 */
package cn.nordalix.widget.crumbview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The levels walked, as crumbs "A > B > C"; a tap on a crumb drops those after it. */
public class BreadCrumbView extends HorizontalScrollView {
    private final LinearLayout crumbs;
    private StakeChangeListener listener;

    public interface StakeChangeListener {
        void onStakeChange(int lastIndex, int index);

        void onClear();
    }

    public BreadCrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        crumbs = new LinearLayout(context);
        addView(crumbs);
    }

    public void setStakeChangeListener(StakeChangeListener listener) {
        this.listener = listener;
    }

    public int getCrumbCount() {
        return crumbs.getChildCount();
    }

    public void addCrumb(String name) {
        final int index = crumbs.getChildCount();
        TextView crumb = new TextView(getContext());
        crumb.setPadding(16, 16, 16, 16);
        // Only crumbs after the first get the "> " separator.
        crumb.setText(index == 0 ? name : "> " + name);
        crumb.setOnClickListener(v -> backTo(index));
        crumbs.addView(crumb);
    }

    private void backTo(int index) {
        int lastIndex = crumbs.getChildCount() - 1;
        // A tap on the last crumb changes nothing and reports nothing.
        if (index == lastIndex) {
            return;
        }
        // With 4 crumbs (lastIndex 3), a tap on index 1 removes 2 views from position 2, which
        // leaves 2 crumbs. Later crumbs keep their captured indexes, and these still match their
        // positions.
        crumbs.removeViews(index + 1, lastIndex - index);
        if (listener != null) {
            listener.onStakeChange(lastIndex, index);
        }
    }
}
