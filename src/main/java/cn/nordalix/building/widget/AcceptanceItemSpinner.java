/*
 * A name field that, when tapped, opens a list dialog of string choices and shows the one picked.
 * setItems copies in a new choice list and drops the cached dialog builder, so the next tap builds
 * the dialog labels from the current items. Picking an entry writes its text into the name view
 * and passes the text and its index to the listener. setSelectable turns tapping on or off.
 */
package cn.nordalix.building.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordalix.building.R;

import java.util.ArrayList;
import java.util.List;

public class AcceptanceItemSpinner extends FrameLayout {

    private Context context;
    private List<String> items;
    private View root;
    private TextView nameView;
    private ImageView indicatorView;
    private OnItemSelectedListener listener;
    /**
     * Index of the text last given to setSelectedText, or -1 when that text is not among the
     * items; picks made in the dialog leave it unchanged.
     */
    private int selectedIndex = -1;

    private AlertDialog.Builder dialogBuilder;

    /**
     * Receives the chosen label and its index in the items list.
     */
    public interface OnItemSelectedListener {

        void onItemSelected(String name, int position);
    }

    public AcceptanceItemSpinner(@NonNull Context context) {
        this(context, null);
    }

    public AcceptanceItemSpinner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        items = new ArrayList<>();
        // Inflating with this view as the parent attaches the layout to the spinner and returns
        // the spinner itself, so root, and the tap target, is the whole view.
        root = LayoutInflater.from(context).inflate(R.layout.layout_common_spinner_name, this);
        indicatorView = root.findViewById(R.id.iv_indicator);
        indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_expand_down));

        nameView = root.findViewById(R.id.tv_name);
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });

    }

    public void showDialog() {
        // The builder and its labels are made from items on the first call after setItems. The
        // click handler reads items by index each time an item is clicked.
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(context);
            String[] tempItems = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                tempItems[i] = items.get(i);
            }
            dialogBuilder.setItems(tempItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    nameView.setText(items.get(i));
                    if (listener != null) {
                        listener.onItemSelected(items.get(i), i);
                    }
                }
            });
            AlertDialog dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(true);
        }
        // The builder's show() creates and shows a fresh dialog on every tap.
        dialogBuilder.show();
    }

    public void setNameTextColor(int color) {
        nameView.setTextColor(color);
    }

    public void setItems(List<String> items) {
        // Copying into the spinner's own list means later changes to the caller's list do not
        // reach the dialog.
        this.items.clear();
        this.items.addAll(items);
        // The next showDialog builds its labels from the new items.
        dialogBuilder = null;
    }

    public void setSelectedText(String text) {
        this.selectedIndex = items.indexOf(text);
        this.nameView.setText(text);
    }


    public void setSelectable(boolean selectable) {
        // With clickable set to false the root no longer handles taps, so the dialog cannot be
        // opened.
        root.setClickable(selectable);
    }

    public void setSpinnerText(String text) {
        nameView.setText(text);
    }

    public void setIndicator(boolean showIndicator) {
        if(showIndicator) {
            indicatorView.setVisibility(VISIBLE);
        }else {
            indicatorView.setVisibility(GONE);
        }
    }

    public void setOnOperationSpinnerListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

}
