/*
 * The dialog is built by hand from its arguments: a text field and a photo grid whose add cell
 * opens the camera. Confirm checks the photo rule and hands the trimmed text and the photos to the
 * listener.
 */
package cn.nordalix.widget.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.util.common.ToastUtils;
import cn.nordalix.widget.PhotoHelper;
import cn.nordalix.widget.R;
import cn.nordalix.widget.photo.PhotoGridAdapter;

/**
 * A description with photos (at least one where IS_PHOTO_REQUIRED); the host hands the camera's result on to it while
 * it takes a photo. Its arguments: TITLE, DESC (the hint), PATH (the photo folder), NAME, IS_PHOTO_REQUIRED.
 */
public class AddDescAndPhotoDialogFragment extends DialogFragment {
    public static final String TAG = "AddDescAndPhotoDialogFragment";
    /**
     * The listener is passed to the constructor and kept in a field, not in the arguments.
     */
    private final OnAddDescListener listener;
    private PhotoGridAdapter photoAdapter;
    /**
     * Holds the file path of the latest camera request, which onActivityResult reads back.
     */
    private String photoPath;

    public interface OnAddDescListener {
        default void onAddPhoto() {
        }

        default void onCancel() {
        }

        void onConfirm(String desc, List<PhotoInfo> photoInfoList);
    }

    /**
     * The Bundle becomes the fragment's arguments, and onCreateDialog reads every setting from it.
     */
    public AddDescAndPhotoDialogFragment(Bundle args, OnAddDescListener listener) {
        setArguments(args);
        this.listener = listener;
    }

    public AddDescAndPhotoDialogFragment(String title, String hint, String photoDir, String name,
                                         OnAddDescListener listener) {
        // IS_PHOTO_REQUIRED is never put here, so getBoolean returns false and no photo is
        // required.
        this(new Bundle(), listener);
        requireArguments().putString("TITLE", title);
        requireArguments().putString("DESC", hint);
        requireArguments().putString("PATH", photoDir);
        requireArguments().putString("NAME", name);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String photoDir = args.getString("PATH");
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        EditText descEdit = new EditText(requireContext());
        descEdit.setHint(args.getString("DESC"));
        content.addView(descEdit);
        // Each tap on the add cell tells the listener, makes a fresh path in the photo folder and
        // starts the camera on it.
        photoAdapter = PhotoHelper.addEditablePhotoGrid(content, () -> {
            listener.onAddPhoto();
            photoPath = PhotoHelper.createPhotoPath(requireContext(), photoDir);
            PhotoHelper.takePhoto(requireActivity(), photoPath, args.getString("NAME"), false);
        });
        // The positive button gets no listener here, because a listener set through the builder
        // would close the dialog even when the check fails.
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setTitle(args.getString("TITLE")).setView(content)
                .setPositiveButton(R.string.widget_confirm, null)
                .setNegativeButton(R.string.widget_cancel, (d, which) -> listener.onCancel())
                .create();
        // The button only exists once the dialog is shown, so its click is replaced in onShow,
        // which keeps the dialog open on failure.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (args.getBoolean("IS_PHOTO_REQUIRED") && photoAdapter.isPhotoListEmpty()) {
                ToastUtils.show(requireContext(), R.string.widget_photo_required);
                return;
            }
            // The listener receives a copy of the photo list, so later changes to the grid don't
            // reach it.
            listener.onConfirm(descEdit.getText().toString().trim(), photoAdapter.getPhotoInfoList());
            dismiss();
        }));
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled camera, is ignored.
        if (requestCode == PhotoHelper.REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            PhotoHelper.addTakenPhoto(requireActivity(), photoPath, requireArguments().getString("PATH"), photoAdapter);
        }
    }
}
