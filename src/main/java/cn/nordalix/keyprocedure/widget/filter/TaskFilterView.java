/*
 * Shows a single-choice dialog over the condition given to initCondition, mapping its three
 * choices to the condition's finished flag. It tells the base listener when a choice is made and
 * when the dialog closes.
 */
package cn.nordalix.keyprocedure.widget.filter;

import android.app.Activity;
import android.app.AlertDialog;

import cn.nordalix.keyprocedure.R;
import cn.nordalix.keyprocedure.domain.biz.TaskFilterCondition;
import cn.nordalix.widget.filter.BaseFilterView;

/** Filters the key-procedure tasks: all, the unfinished or the finished ones. */
public class TaskFilterView extends BaseFilterView {
    /**
     * Position 0 clears the flag, 1 sets it false and 2 sets it true; the items of the array
     * resource must follow this order.
     */
    private static final Boolean[] CHOICES = {null, false, true};
    private final Activity activity;
    private TaskFilterCondition condition;

    public TaskFilterView(Activity activity) {
        this.activity = activity;
    }

    public void initCondition(TaskFilterCondition condition) {
        this.condition = condition;
    }

    @Override
    public void show() {
        // The reverse of CHOICES; for example, finished set to false checks item 1.
        int checked = condition.getFinished() == null ? 0 : condition.getFinished() ? 2 : 1;
        dialog = new AlertDialog.Builder(activity).setSingleChoiceItems(R.array.keyprocedure_task_filter, checked,
                (d, which) -> {
                    condition.setFinished(CHOICES[which]);
                    d.dismiss();
                    // dismiss also fires the dismiss listener, so a choice brings onDismiss as
                    // well. The flag passed here is true only for position 0.
                    listener.onFilterChanged(which == 0);
                }).setOnDismissListener(d -> listener.onDismiss()).create();
        dialog.show();
    }
}
