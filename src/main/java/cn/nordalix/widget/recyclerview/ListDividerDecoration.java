package cn.nordalix.widget.recyclerview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.recyclerview.widget.DividerItemDecoration;

/** A grey line of the given height under each row of a vertical list. */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int height) {
        super(context, VERTICAL);
        GradientDrawable line = new GradientDrawable();
        line.setColor(0xFFE0E0E0);
        line.setSize(0, height);
        setDrawable(line);
    }

    public static int defaultHeight() {
        return 1;
    }
}
