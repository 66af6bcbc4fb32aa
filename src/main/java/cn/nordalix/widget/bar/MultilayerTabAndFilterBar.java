/*
 * Builds a horizontal bar with a RadioGroup of tabs taking the spare width and a filter TextView
 * at the end. Subclasses add tabs with addTab and override onTabChecked to hear the chosen tab's
 * tag. Every change of check in the group reports through onTabChecked, including the automatic
 * check of the first tab.
 */
package cn.nordalix.widget.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.nordalix.widget.R;

/** Tabs, each known by its tag, and a filter button that shows whether a filter is set. */
public class MultilayerTabAndFilterBar extends LinearLayout {
    private final RadioGroup tabs;
    private final TextView filterButton;

    public interface OnFilterBtnClickListener {
        void onFilterBtnClick();
    }

    public MultilayerTabAndFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        tabs = new RadioGroup(context);
        tabs.setOrientation(HORIZONTAL);
        // The listener reads the tag back from the checked button, so it fires during addTab's
        // first check too.
        tabs.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(getCheckedRadioTabTag()));
        addView(tabs, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        filterButton = new TextView(context);
        filterButton.setText(R.string.widget_filter);
        filterButton.setPadding(24, 24, 24, 24);
        addView(filterButton);
        // The bar starts in the default, plain colour.
        setFilterStatus(true);
    }

    protected void addTab(String tag, int title) {
        RadioButton tab = new RadioButton(getContext());
        // A generated id lets the RadioGroup track the check and lets findViewById find the tab
        // again.
        tab.setId(generateViewId());
        tab.setTag(tag);
        tab.setText(title);
        tabs.addView(tab);
        if (tabs.getChildCount() == 1) {
            // Checking the first tab at once gives getCheckedRadioTabTag a checked button to look
            // up as soon as any tab exists.
            tabs.check(tab.getId());
        }
    }

    /** Called when a tab is chosen. */
    protected void onTabChecked(String tag) {
    }

    public String getCheckedRadioTabTag() {
        // Looks up the checked button by id inside the group and returns the tag string that
        // addTab stored.
        return (String) tabs.findViewById(tabs.getCheckedRadioButtonId()).getTag();
    }

    public void setOnFilterBtnClickListener(OnFilterBtnClickListener listener) {
        filterButton.setOnClickListener(v -> listener.onFilterBtnClick());
    }

    /** The filter button is plain for the default filter and marked for another. */
    public void setFilterStatus(boolean isDefaultFilter) {
        // Dark grey marks the default filter, and blue marks any other.
        filterButton.setTextColor(isDefaultFilter ? Color.DKGRAY : Color.rgb(0x1E, 0x6F, 0xD9));
    }
}
