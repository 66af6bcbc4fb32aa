package cn.nordalix.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class TextViewHelper {

    /** Shows the text, or hides the view when there is none. */
    public static void showText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
