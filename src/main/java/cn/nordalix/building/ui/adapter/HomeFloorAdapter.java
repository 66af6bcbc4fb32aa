/*
 * Draws a building task's floors. Each row is built in code as a floor-name label followed by one
 * label per unit. Each unit is coloured from one of two four-colour tables and reports its area on
 * tap. A task whose category_cls is 26 uses the units' repossession state; any other value, null
 * included, uses the issue state. setData copies the list it gets, while the constructor keeps the
 * caller's list.
 */
package cn.nordalix.building.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.building.R;
import cn.nordalix.building.domain.biz.NewHomeApartmentState;
import cn.nordalix.building.domain.biz.NewHomeAreaState;
import cn.nordalix.building.ui.adapter.listener.AreaClickListener;

/**
 * A row per floor with its units, each coloured by its handover state (delivery tasks) or its issue state, and
 * opened by a tap.
 */
public class HomeFloorAdapter extends RecyclerView.Adapter<HomeFloorAdapter.Holder> {
    /**
     * Indexed by state minus one, so states 1 to 4 take these four entries in order; ISSUE_COLORS
     * works the same way.
     */
    private static final int[] HANDOVER_COLORS = {R.color.building_apartment_repossession_state_wait,
            R.color.building_apartment_repossession_state_receive, R.color.building_apartment_repossession_state_see,
            R.color.building_apartment_repossession_state_reject};
    private static final int[] ISSUE_COLORS = {R.color.building_apartment_issue_state_none,
            R.color.building_apartment_issue_state_repair, R.color.building_apartment_issue_state_audit,
            R.color.building_apartment_issue_state_ok};
    private final Context context;
    private final BuildingTask task;
    private final AreaClickListener listener;
    private List<NewHomeAreaState> states;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(LinearLayout row) {
            super(row);
        }
    }

    public HomeFloorAdapter(Context context, BuildingTask task, List<NewHomeAreaState> states,
                            AreaClickListener listener) {
        this.context = context;
        this.task = task;
        this.states = states;
        this.listener = listener;
    }

    public void setData(List<NewHomeAreaState> states) {
        // The copy means later changes to the caller's list reach the adapter only through another
        // setData call.
        this.states = new ArrayList<>(states);
        notifyDataSetChanged();
    }

    public NewHomeAreaState getItem(int position) {
        return states.get(position);
    }

    @Override
    public int getItemCount() {
        return states.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        // RecyclerView.LayoutParams make the row span the list's width and wrap its height.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // Rows are recycled and their labels rebuilt on every bind, so the old ones are removed
        // first.
        row.removeAllViews();
        NewHomeAreaState state = states.get(position);
        TextView floor = new TextView(context);
        floor.setPadding(16, 24, 16, 24);
        floor.setText(state.getFatherArea().getName());
        row.addView(floor);
        // The null check comes first because comparing a null Integer with 26 would unbox it and
        // throw.
        boolean handover = task.getCategory_cls() != null && task.getCategory_cls() == 26;
        for (NewHomeApartmentState apartment : state.getApartmentStateList()) {
            TextView unit = new TextView(context);
            unit.setPadding(24, 24, 24, 24);
            unit.setText(apartment.getArea().getName());
            Integer key = handover ? apartment.getRepossessionState() : apartment.getIssueState();
            int[] colors = handover ? HANDOVER_COLORS : ISSUE_COLORS;
            // The state is clamped into the table. Null and anything up to 1 give index 0, 2 to 4
            // give 1 to 3, and 5 or more give 3. For example, issue state 3 picks the audit colour
            // and 7 picks the last one.
            unit.setBackgroundResource(colors[key == null ? 0 : Math.max(0, Math.min(3, key - 1))]);
            // The lambda captures this unit's apartment, so each label reports its own area.
            unit.setOnClickListener(v -> listener.onAreaClick(apartment.getArea()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 4, 4, 4);
            row.addView(unit, params);
        }
    }
}
