/*
 * Lists key-procedure check items, each row showing the name that CheckItemManager gives for the
 * item's key, then a finished or unfinished label. The adapter keeps its own copy of the list it
 * is given. refreshCheckItems collects the distinct task ids of the current rows and replaces
 * every row with what TaskCheckItemManager returns for those ids.
 */
package adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProCheckItem;
import cn.nordalix.building.biz.manager.CheckItemManager;
import cn.nordalix.keyprocedure.R;
import cn.nordalix.keyprocedure.biz.manager.TaskCheckItemManager;

/** The check items of the tasks with their states; refreshing reads the states again from the database. */
public class CheckItemListAdapter extends BaseQuickAdapter<KeyProCheckItem, BaseViewHolder> {
    private final Context context;

    public CheckItemListAdapter(Context context, List<KeyProCheckItem> checkItems, List categoryItems,
                                boolean isSingleTask, Object listener) {
        super(R.layout.building_item_history_checkitem, new ArrayList<>(checkItems));
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, KeyProCheckItem item) {
        // Only status 1 reads as finished; any other value shows the unfinished label.
        holder.setText(R.id.tv_name, CheckItemManager.getInstance().getCheckItemName(item.getCheck_item_key())
                + " · " + context.getString(item.getStatus() == 1 ? R.string.keyprocedure_finished
                : R.string.keyprocedure_unfinished));
    }

    public void refreshCheckItems() {
        // The contains check queries each task once: rows of tasks 5, 5 and 7 give [5, 7]; an
        // empty adapter queries an empty list.
        List<Long> taskIds = new ArrayList<>();
        for (KeyProCheckItem item : getData()) {
            if (!taskIds.contains(item.getTask_id())) {
                taskIds.add(item.getTask_id());
            }
        }
        // The result replaces the whole list, so rows whose tasks return nothing drop out.
        setList(TaskCheckItemManager.getInstance().queryByTaskIds(taskIds));
    }

    public void refreshStatus() {
        // Redraws from the objects already held, so it shows only changes made to them in memory.
        notifyDataSetChanged();
    }

    public void refreshEditedItem() {
        // Reloads the items of every task in the list, not just the edited one.
        refreshCheckItems();
    }
}
