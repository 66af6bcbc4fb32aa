package cn.nordalix.widget.spinner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.widget.R;

/**
 * A text with a drop-down arrow: a tap asks the listener, which usually opens the list; choosing a
 * row shows its text and tells the listener.
 */
public abstract class OperationSpinner<T> extends AppCompatTextView {
    private Adapter<T> adapter;
    private OnOperationSpinnerListener<T> listener;
    private ListPopupWindow popup;

    public interface OnOperationSpinnerListener<T> {
        void onSpinnerClick();

        default void onItemSelected(T item) {
        }

        /** The chosen item and its place in the list. */
        default void onItemSelected(T item, int position) {
            onItemSelected(item);
        }
    }

    /** The rows of the list; a row that is not enabled (a header) can't be chosen. */
    public abstract static class Adapter<T> extends BaseAdapter {
        private final List<T> items = new ArrayList<>();

        protected Adapter(List<T> items) {
            this.items.addAll(items);
        }

        void setItems(List<T> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public OperationSpinner(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_spinner_arrow, 0);
        setCompoundDrawablePadding(8);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onSpinnerClick();
            }
        });
    }

    /** The item's text; a spinner names it by getItemText or by getDisplayText. */
    public String getItemText(T item) {
        return getDisplayText(item);
    }

    public String getDisplayText(T item) {
        return String.valueOf(item);
    }

    public void setAdapter(Adapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setOnOperationSpinnerListener(OnOperationSpinnerListener<T> listener) {
        this.listener = listener;
    }

    /** The items; a spinner given no adapter lists them by their text. */
    public void setData(List<T> items) {
        if (adapter == null) {
            adapter = new Adapter<T>(items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView row = new TextView(parent.getContext());
                    row.setPadding(32, 24, 32, 24);
                    row.setText(getItemText(getItem(position)));
                    return row;
                }
            };
        }
        adapter.setItems(items);
    }

    public int getItemCount() {
        return adapter.getCount();
    }

    public void setSpinnerText(String text) {
        setText(text);
    }

    /** Shows the item as chosen and tells the listener. */
    public void selectItem(T item) {
        setText(getItemText(item));
        if (listener != null) {
            listener.onItemSelected(item, adapter.items.indexOf(item));
        }
    }

    /** Shows the item at the position as chosen, without telling the listener. */
    public void setSelectedPosition(int position) {
        setText(getItemText(adapter.getItem(position)));
    }

    public void showPopup() {
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(adapter);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter.isEnabled(position)) {
                popup.dismiss();
                selectItem(adapter.getItem(position));
            }
        });
        popup.show();
    }
}
