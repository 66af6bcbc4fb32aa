/*
 * Shows an audit dialog with an opinion field and an editable photo grid, and reports the
 * checker's verdict to the listener given at construction. Tapping the grid's add cell makes a new
 * file path in the photo directory and starts the camera. The camera result comes back through
 * onActivityResult, which adds that file to the same grid. The pass and reject buttons both hand
 * over the trimmed opinion and the grid's photos, differing only in the verdict flag; cancel calls
 * the listener's onCancel.
 */
package cn.nordalix.building.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.bizbase.util.PathUtils;
import cn.nordalix.building.R;
import cn.nordalix.widget.PhotoHelper;
import cn.nordalix.widget.photo.PhotoGridAdapter;

/** The checker's audit of an issue: passed or not, with an opinion and photos; the host saves it. */
public class AuditIssueDialogFragment extends DialogFragment {
    private final OnAuditListener listener;
    private PhotoGridAdapter photoAdapter;
    /**
     * Path of the photo being taken, set just before the camera starts and read when its result
     * arrives; a second launch before that result replaces it.
     */
    private String photoPath;

    public interface OnAuditListener {
        /**
         * Has an empty default, so a listener only has to implement onAudit.
         */
        default void onCancel() {
        }

        void onAudit(boolean confirmed, String auditDesc, List<PhotoInfo> photos);
    }

    /** The checker may audit from the issue list or from the issue itself. */
    public AuditIssueDialogFragment(String issueId, boolean fromList, OnAuditListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        EditText opinionEdit = new EditText(requireContext());
        opinionEdit.setHint(R.string.building_audit_opinion);
        content.addView(opinionEdit);
        photoAdapter = PhotoHelper.addEditablePhotoGrid(content, () -> {
            photoPath = PhotoHelper.createPhotoPath(requireContext(), photoDir());
            PhotoHelper.takePhoto(requireActivity(), photoPath, null, false);
        });
        // Pass reports true and reject reports false; an opinion typed as "  ok " arrives as "ok".
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.building_audit_issue).setView(content)
                .setPositiveButton(R.string.building_audit_pass, (d, w) ->
                        listener.onAudit(true, opinionEdit.getText().toString().trim(), photoAdapter.getPhotoInfoList()))
                .setNegativeButton(R.string.building_audit_reject, (d, w) ->
                        listener.onAudit(false, opinionEdit.getText().toString().trim(), photoAdapter.getPhotoInfoList()))
                .setNeutralButton(R.string.cancel, (d, w) -> listener.onCancel())
                .create();
    }

    private String photoDir() {
        return PathUtils.getFileDir(requireContext(), "gongcheng", 1, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PhotoHelper.REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // Adds the file at photoPath to the grid only for the photo request with a successful
            // result, so a cancelled shot adds nothing.
            PhotoHelper.addTakenPhoto(requireActivity(), photoPath, photoDir(), photoAdapter);
        }
    }
}
