/*
 * Wraps a DatePickerDialog whose chosen day goes to the listener as epoch milliseconds at the
 * start of that day in the default time zone. A neutral button reports 0 to mean that the date is
 * cleared.
 */
package cn.nordalix.widget.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import cn.nordalix.widget.R;

/** A date picker that starts on the given date (today for none) and can also clear the date (0). */
public class SelectDateDialogFragment extends DialogFragment {
    public static final String TAG = "SelectDateDialogFragment";
    private final Long initialDate;
    private final DateSelectListener listener;

    public interface DateSelectListener {
        void onDateSelected(long date);
    }

    public SelectDateDialogFragment(Long initialDate, DateSelectListener listener) {
        this.initialDate = initialDate;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // Null, 0 and negative values fall back to the current date.
        if (initialDate != null && initialDate > 0) {
            calendar.setTimeInMillis(initialDate);
        }
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (view, year, month, day) -> {
            Calendar chosen = Calendar.getInstance();
            // clear() zeroes the time fields, so picking 5 March gives 00:00:00.000 on that day.
            // The month is 0-based on both sides.
            chosen.clear();
            chosen.set(year, month, day);
            listener.onDateSelected(chosen.getTimeInMillis());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The neutral button reports 0 through the same listener instead of a date.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.widget_clear),
                (d, which) -> listener.onDateSelected(0));
        return dialog;
    }
}
