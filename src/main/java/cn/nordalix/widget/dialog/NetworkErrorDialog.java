package cn.nordalix.widget.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import cn.nordalix.widget.R;

/** Tells the user that the page needs a network. */
public class NetworkErrorDialog {

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.widget_no_network)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
