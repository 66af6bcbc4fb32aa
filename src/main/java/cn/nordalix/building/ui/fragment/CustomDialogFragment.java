/*
 * Builds a confirm-or-cancel alert whose title and message travel in the fragment arguments, and
 * forwards the button taps and the dialog's dismissal to the listener set with setDialogListener.
 */
package cn.nordalix.building.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.nordalix.building.R;

/** A question with a confirm and a cancel button; the listener hears the answer. */
public class CustomDialogFragment extends DialogFragment {
    private DialogListener dialogListener;

    public interface DialogListener {
        void onCancel();

        void onConfirm();

        void onDismiss();
    }

    /**
     * Stores the title and message under "title" and "message", where onCreateDialog reads them
     * back.
     */
    public static CustomDialogFragment newInstance(Context context, String title, String message) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener must be set before a button is tapped, since both button handlers call it
        // directly.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(R.string.ok, (dialog, which) -> dialogListener.onConfirm())
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialogListener.onCancel())
                .create();
    }

    /**
     * A button tap closes the dialog after its handler runs, so the listener hears onConfirm or
     * onCancel first and onDismiss after; the null check lets the dialog close when no listener
     * was set.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }
}
