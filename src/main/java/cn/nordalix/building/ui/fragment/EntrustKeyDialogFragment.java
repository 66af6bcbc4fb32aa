/*
 * Shows a number picker from zero to MAX_KEYS, starting at the count passed to newInstance, and on
 * OK passes the chosen count to the host activity.
 */
package cn.nordalix.building.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.nordalix.building.R;

/** How many keys the owner entrusts; the count goes to the host activity, a KeyCountListener. */
public class EntrustKeyDialogFragment extends DialogFragment {
    /**
     * Upper bound of the picker; with the minimum of zero, the owner chooses from 0 to 20 keys.
     */
    private static final int MAX_KEYS = 20;

    public interface KeyCountListener {
        void onKeyCountEntrusted(int count);
    }

    public static EntrustKeyDialogFragment newInstance(int keyCount) {
        EntrustKeyDialogFragment fragment = new EntrustKeyDialogFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_COUNT", keyCount);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        NumberPicker picker = new NumberPicker(requireContext());
        picker.setMinValue(0);
        picker.setMaxValue(MAX_KEYS);
        // Reads the "KEY_COUNT" argument that newInstance stored.
        picker.setValue(requireArguments().getInt("KEY_COUNT"));
        // The host activity must implement KeyCountListener, or the OK tap throws
        // ClassCastException; cancel closes the dialog and reports nothing.
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.building_entrust_key_count).setView(picker)
                .setPositiveButton(R.string.ok, (dialog, which) ->
                        ((KeyCountListener) requireActivity()).onKeyCountEntrusted(picker.getValue()))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
