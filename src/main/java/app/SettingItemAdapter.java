/*
 * Backs a ListView of settings rows built from SettingItem objects. Each item holds a title string
 * resource, whether its switch shows, and the switch's checked state. The adapter works on the
 * caller's list itself, so changes made there show after the next notifyDataSetChanged. getView
 * reuses a recycled row when given one and sets the title, switch visibility and checked state on
 * every call, so a reused row never keeps another row's state.
 */
package app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import cn.nordalix.widget.R;

/** Rows of a settings list: a title and, where the row has one, a switch. */
public class SettingItemAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list, not a copy.
     */
    private final List<SettingItem> items;

    public static class SettingItem {
        /**
         * A string resource id, passed to setText(int), so it must name a string.
         */
        private int titleRes;
        /**
         * A hidden switch is GONE and takes no space in the row.
         */
        private boolean showSwitch;
        private boolean checked;

        public int getTitleRes() {
            return titleRes;
        }

        public void setTitleRes(int titleRes) {
            this.titleRes = titleRes;
        }

        public void setShowSwitch(boolean showSwitch) {
            this.showSwitch = showSwitch;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public SettingItemAdapter(Context context, List<SettingItem> items) {
        this.context = context;
        this.items = items;
    }

    /** Turns the row's switch over. */
    public void toggle(int position) {
        // The position must lie from 0 to the item count minus 1, or List.get throws.
        SettingItem item = items.get(position);
        item.setChecked(!item.isChecked());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SettingItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated against the parent without being attached to it, so the row takes its layout
        // params from the list.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.widget_item_setting, parent, false);
        SettingItem item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_setting_title)).setText(item.getTitleRes());
        CompoundButton checkBox = view.findViewById(R.id.sw_setting);
        checkBox.setVisibility(item.showSwitch ? View.VISIBLE : View.GONE);
        // The adapter does not listen to the switch; the item changes only through toggle or the
        // caller.
        checkBox.setChecked(item.isChecked());
        return view;
    }
}
