/*
 * Lists a task's buildings as cards through BaseQuickAdapter, each named by its parent area. With
 * floor mode on, the name goes through the building_area_receive_count string with the received
 * and total unit counts; otherwise the bare name is shown.
 */
package cn.nordalix.building.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import cn.nordalix.building.R;
import cn.nordalix.building.domain.biz.NewHomeAreaState;

/** The task's buildings; in floor mode (delivery tasks) each shows its received and total units. */
public class SelectNewHomeBuildingAdapter extends BaseQuickAdapter<NewHomeAreaState, BaseViewHolder> {
    private final Context context;
    private boolean floorMode;

    public SelectNewHomeBuildingAdapter(Context context, List<NewHomeAreaState> states) {
        super(R.layout.building_item_cardview_area_list, states);
        this.context = context;
    }

    /**
     * Nothing is redrawn here, so only rows bound after the call use the new mode.
     */
    public void setFloorMode(boolean floorMode) {
        this.floorMode = floorMode;
    }

    public void updateData(List<NewHomeAreaState> states) {
        // setList replaces the adapter's data and refreshes the list.
        setList(states);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewHomeAreaState state) {
        String name = state.getFatherArea().getName();
        holder.setText(R.id.tv_area_name, floorMode ? context.getString(R.string.building_area_receive_count, name,
                state.getReceiveNum(), state.getTotalNum()) : name);
    }
}
