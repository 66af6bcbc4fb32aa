package cn.nordalix.widget.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Collections;
import java.util.List;

import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.widget.PhotoHelper;
import cn.nordalix.widget.R;
import cn.nordalix.widget.gridview.NoScrollGridView;
import cn.nordalix.widget.photo.PhotoGridAdapter;
import cn.nordalix.widget.photo.PhotoGridConfig;

/** A description with photos; the host hands the camera's result on to it while it takes a photo. */
public class AddDescAndPhotoDialogFragment extends DialogFragment {
    public static final String TAG = "AddDescAndPhotoDialogFragment";
    private final String title;
    private final String hint;
    private final String photoDir;
    private final String saveMode;
    private final OnAddDescListener listener;
    private PhotoGridAdapter photoAdapter;
    private String photoPath;

    public interface OnAddDescListener {
        void onAddPhoto();

        void onConfirm(String desc, List<PhotoInfo> photoInfoList);
    }

    public AddDescAndPhotoDialogFragment(String title, String hint, String photoDir, String saveMode,
                                         OnAddDescListener listener) {
        this.title = title;
        this.hint = hint;
        this.photoDir = photoDir;
        this.saveMode = saveMode;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        EditText descEdit = new EditText(requireContext());
        descEdit.setHint(hint);
        content.addView(descEdit);
        PhotoGridConfig config = new PhotoGridConfig();
        config.setEditable(true);
        photoAdapter = new PhotoGridAdapter(requireContext(), Collections.<String>emptyList(), config);
        photoAdapter.setOnPhotoEditListener(new PhotoGridAdapter.OnPhotoEditListener() {
            @Override
            public void onAddPhoto(PhotoGridAdapter adapter) {
                listener.onAddPhoto();
                photoPath = PhotoHelper.createPhotoPath(requireContext(), photoDir);
                PhotoHelper.takePhoto(requireActivity(), photoPath, saveMode, false);
            }

            @Override
            public void onPhotoDeleted(PhotoGridAdapter adapter, int position) {
            }
        });
        NoScrollGridView photoGrid = new NoScrollGridView(requireContext(), null);
        photoGrid.setNumColumns(4);
        photoGrid.setAdapter(photoAdapter);
        content.addView(photoGrid);
        return new AlertDialog.Builder(requireContext()).setTitle(title).setView(content)
                .setPositiveButton(R.string.widget_confirm, (dialog, which) ->
                        listener.onConfirm(descEdit.getText().toString().trim(), photoAdapter.getPhotoInfoList()))
                .setNegativeButton(R.string.widget_cancel, null)
                .create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PhotoHelper.REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            PhotoHelper.addTakenPhoto(requireActivity(), photoPath, photoDir, photoAdapter);
        }
    }
}
