/*
 * Builder gathers the settings, and show() draws everything at once. show() puts a full-window
 * dimmed FrameLayout on the activity's decor view, with the content text and a dismiss text
 * stacked in a box. Once the layout is done, the box moves just below the target. Closing removes
 * the layer, and for single-use showcases it stores the id in shared preferences, so a later
 * show() returns early.
 */
package cn.nordalix.widget.showcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dimmed layer over the screen that explains one control. A single-use showcase with an id is
 * shown once: its id is remembered when it is dismissed.
 */
public class ShowcaseHelper {
    /**
     * Name of the preferences file that records which showcases were seen.
     */
    private static final String PREFS = "showcase";

    public static class Builder {
        private final Activity activity;
        private View target;
        private String dismissText;
        private String contentText;
        private String showcaseId;
        private boolean dismissOnTouch;
        private boolean singleUse;
        /**
         * Black at alpha 200 of 255, so the screen below stays faintly visible.
         */
        private int maskColor = Color.argb(200, 0, 0, 0);

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setDefaultStyle() {
            // Restores the default mask color.
            maskColor = Color.argb(200, 0, 0, 0);
            return this;
        }

        public Builder setDismissText(String dismissText) {
            this.dismissText = dismissText;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setShowcaseId(String showcaseId) {
            this.showcaseId = showcaseId;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            this.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setSingleUse(boolean singleUse) {
            this.singleUse = singleUse;
            return this;
        }

        public void show() {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // showcaseId is the preferences key. Without setSingleUse(true), the stored flag is
            // never read.
            if (singleUse && prefs.getBoolean(showcaseId, false)) {
                return;
            }
            // The mask is added to the decor view, so it covers the whole window, system bars
            // included.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            FrameLayout mask = new FrameLayout(activity);
            mask.setBackgroundColor(maskColor);
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.addView(text(contentText, 18));
            TextView dismiss = text(dismissText, 16);
            box.addView(dismiss);
            FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mask.addView(box, boxParams);
            // The explanation stands just below the control it explains.
            mask.post(() -> {
                int[] location = new int[2];
                target.getLocationInWindow(location);
                boxParams.topMargin = location[1] + target.getHeight();
                box.setLayoutParams(boxParams);
            });
            // The id is recorded only when the layer is closed, not when it is shown, so leaving
            // without closing it shows it again next time.
            View.OnClickListener close = v -> {
                decor.removeView(mask);
                if (singleUse) {
                    prefs.edit().putBoolean(showcaseId, true).apply();
                }
            };
            dismiss.setOnClickListener(close);
            // Without dismissOnTouch, only the dismiss text closes the layer.
            mask.setOnClickListener(dismissOnTouch ? close : null);
            // Being clickable, the mask takes every touch, so nothing underneath reacts while it
            // is shown.
            mask.setClickable(true);
            decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /**
         * Builds a white text of the given size in sp; the padding is in raw pixels.
         */
        private TextView text(String text, int size) {
            TextView view = new TextView(activity);
            view.setText(text);
            view.setTextColor(Color.WHITE);
            view.setTextSize(size);
            view.setPadding(32, 24, 32, 24);
            return view;
        }
    }
}
