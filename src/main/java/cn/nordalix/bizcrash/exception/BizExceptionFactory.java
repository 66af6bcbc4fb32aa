/*
 * Builds business exceptions and shows them to the user: create wraps a cause with a code, and
 * handleException puts the code in a dialog whose retry and cancel buttons go to the listener.
 */
package cn.nordalix.bizcrash.exception;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import cn.nordalix.util.listener.DialogActionListener;
import cn.nordalix.widget.R;

public class BizExceptionFactory {

    public static BizException create(String code, Exception cause) {
        // Uses the two-argument constructor, so the result is never marked as a server error.
        return new BizException(code, cause);
    }

    /** Tells the user that the action failed, with its code, and offers to try again. */
    public static void handleException(Activity activity, BizException exception, DialogActionListener listener) {
        // Each button passes only the dialog to the listener. The listener is called on click, so
        // it must not be null.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.widget_action_failed, exception.getCode()))
                .setPositiveButton(R.string.widget_retry, (dialog, which) -> listener.onPositiveClick(dialog))
                .setNegativeButton(R.string.cancel, (dialog, which) -> listener.onNegativeClick(dialog))
                .show();
    }
}
