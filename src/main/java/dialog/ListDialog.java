/*
 * Builds an AlertDialog whose list shows string resources, each coloured by its own colour
 * resource or a shared default. A tap passes the dialog and the tapped position to the callback.
 * The negative button only closes the dialog. Settings are read when build runs, so the builder
 * calls must come before it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** A dialog with a title, a list of items to choose one from, and a cancel button. */
public class ListDialog {

    /** Hears which item was chosen. */
    public interface ItemsCallback {
        /**
         * The dialog built below always passes null for itemView.
         */
        void onSelection(Dialog dialog, View itemView, int which);
    }

    public static class Builder {
        private final Context context;
        private final List<String> items = new ArrayList<>();
        /**
         * Item index to colour resource. Indexes with no entry fall back to itemsColorRes.
         */
        private final SparseIntArray itemColors = new SparseIntArray();
        private int titleRes;
        /**
         * This colour resource is needed for any item without its own colour, since it is resolved
         * when the row is drawn.
         */
        private int itemsColorRes;
        private int negativeTextRes;
        private ItemsCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder itemsColorRes(int colorRes) {
            this.itemsColorRes = colorRes;
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeTextRes = textRes;
            return this;
        }

        public Builder addItem(int textRes) {
            // The text is resolved now. Its position in the list is the order of addItem calls,
            // and itemColorRes and which count from 0 in that order.
            items.add(context.getString(textRes));
            return this;
        }

        /** Gives one item its own colour, such as the one chosen now. */
        public Builder itemColorRes(int index, int colorRes) {
            itemColors.put(index, colorRes);
            return this;
        }

        public Builder itemsCallback(ItemsCallback callback) {
            this.callback = callback;
            return this;
        }

        public Dialog build() {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    // Colour comes from the item's own entry, else the shared default. For
                    // example, with entry 1 → red, row 1 is red and rows 0 and 2 take the default.
                    view.setTextColor(ContextCompat.getColor(context, itemColors.get(position, itemsColorRes)));
                    return view;
                }
            };
            // A one-element array lets the click lambda reach the dialog, which is only created
            // after the lambda is written.
            AlertDialog[] dialog = new AlertDialog[1];
            dialog[0] = new AlertDialog.Builder(context)
                    .setTitle(titleRes)
                    .setAdapter(adapter, (d, which) -> callback.onSelection(dialog[0], null, which))
                    .setNegativeButton(negativeTextRes, null)
                    .create();
            // The dialog is created but not shown; the caller shows it.
            return dialog[0];
        }
    }
}
