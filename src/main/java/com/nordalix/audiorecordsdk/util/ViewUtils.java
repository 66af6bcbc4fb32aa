/*
 * Helpers to hit-test a touch and to set a view's height.
 */
package com.nordalix.audiorecordsdk.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {

    /** The touch falls on the view as it lies on screen. */
    public static boolean isTouchInView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        // Both sides use screen coordinates, and Rect.contains excludes the right and bottom
        // edges. A view at (100, 200) sized 50 by 40 holds a touch at (149, 239) but not one at
        // (150, 239).
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    public static void setHeight(View view, int height) {
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
