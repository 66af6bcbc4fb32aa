/*
 * Lists the key-procedure tasks that TaskManager returns for a filter condition, one name per row.
 * In batch mode each name gets a ticked or empty box and can be tapped. A tap flips the task's id
 * in the selected set, posts a BatchSelectCountEvent on RxBus and redraws. enterBatchMode takes
 * the caller's set itself, so the caller sees every change the taps make.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashSet;
import java.util.Set;

import cn.nordalix.bizbase.util.RxBus;
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;
import cn.nordalix.keyprocedure.R;
import cn.nordalix.keyprocedure.biz.manager.TaskManager;
import cn.nordalix.keyprocedure.domain.biz.TaskFilterCondition;
import cn.nordalix.keyprocedure.domain.rxbus.BatchSelectCountEvent;

/** The key-procedure tasks by date; in batch mode a tap on a row's mark chooses the task. */
public class TaskListAdapter extends BaseQuickAdapter<KeyProTask, BaseViewHolder> {
    /**
     * An empty set of its own until enterBatchMode swaps in the caller's.
     */
    private Set<Long> selected = new HashSet<>();
    private boolean batchMode;

    public TaskListAdapter(Context context, Object listener, boolean showCategory) {
        super(R.layout.building_item_history_checkitem);
    }

    public void loadData(TaskFilterCondition condition) {
        setList(TaskManager.getInstance().queryTasks(condition));
    }

    @Override
    protected void convert(BaseViewHolder holder, KeyProTask task) {
        TextView name = holder.getView(R.id.tv_name);
        name.setText(batchMode ? (selected.contains(task.getId()) ? "\u2611 " : "\u2610 ") + task.getName() : task.getName());
        name.setOnClickListener(batchMode ? (View.OnClickListener) v -> {
            // remove returns false when the id was absent, so one call either unticks a chosen
            // task or, failing that, chooses it.
            if (!selected.remove(task.getId())) {
                selected.add(task.getId());
            }
            // The event carries no count; a listener reads the count from the set it shares.
            RxBus.getInstance().post(new BatchSelectCountEvent());
            notifyDataSetChanged();
        } : null);
        // Set on every bind, because a recycled row would otherwise keep its batch-mode listener
        // and clickability after batch mode ends.
        name.setClickable(batchMode);
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    public void enterBatchMode(Set<Long> selectedTaskIds) {
        // Stores the caller's set, not a copy, so both sides see the same choices.
        selected = selectedTaskIds;
        batchMode = true;
        notifyDataSetChanged();
    }

    public void exitBatchMode() {
        // The selection is kept, so entering again with the same set shows the earlier ticks.
        batchMode = false;
        notifyDataSetChanged();
    }

    public void unselectAll() {
        // After enterBatchMode this also empties the caller's set, since it is the same object.
        selected.clear();
        notifyDataSetChanged();
    }
}
