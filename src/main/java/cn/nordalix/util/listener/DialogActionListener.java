package cn.nordalix.util.listener;

import android.content.DialogInterface;

/** Hears which button of a dialog was pressed. */
public interface DialogActionListener {
    void onPositiveClick(DialogInterface dialog);

    void onNegativeClick(DialogInterface dialog);
}
