/*
 * Keeps at most one loading dialog, a non-cancelable spinner, in a single shared instance.
 */
package cn.nordalix.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/** The one loading dialog of the app, shown over the page that waits. */
public class LoadingDialogManager {
    private static final LoadingDialogManager instance = new LoadingDialogManager();
    private Dialog dialog;

    public static LoadingDialogManager getInstance() {
        return instance;
    }

    public void show(Activity activity) {
        // Closes any earlier dialog first, so a second show never leaves one behind.
        dismiss();
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when not showing, so calling dismiss again does nothing.
        dialog = null;
    }
}
