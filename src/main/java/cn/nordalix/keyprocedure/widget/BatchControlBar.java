/*
 * A horizontal strip that switches between a single batch button and a set of batch buttons with a
 * selected-count label. It owns the set of chosen task ids. The default methods of
 * BatchEventListener fill or clear that set from the current project's tasks, and the
 * constructor's buttons call into the listener. The count label is refreshed after each of those
 * steps, and also whenever a BatchSelectCountEvent arrives on RxBus while the bar is attached, so
 * task lists that share the set can report their taps. setBatchEventListener must run before any
 * button is pressed, because it also links the listener back to this bar.
 */
package cn.nordalix.keyprocedure.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.nordalix.bizbase.util.RxBus;
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;
import cn.nordalix.building.biz.manager.BusinessInfoManager;
import cn.nordalix.building.biz.manager.CategoryManager;
import cn.nordalix.keyprocedure.R;
import cn.nordalix.keyprocedure.biz.manager.TaskFilterHelper;
import cn.nordalix.keyprocedure.biz.manager.TaskManager;
import cn.nordalix.keyprocedure.domain.biz.TaskFilterCondition;
import cn.nordalix.keyprocedure.domain.rxbus.BatchSelectCountEvent;
import io.reactivex.disposables.Disposable;

/**
 * The batch controls of the task lists: entering batch mode, choosing all tasks or a category's, and confirming or
 * leaving. It holds the chosen task ids.
 */
public class BatchControlBar extends LinearLayout {
    /**
     * Shared by reference: getSelectedTaskIdSet hands out this very set, so changes made elsewhere
     * show up in the count after the next update.
     */
    private final Set<Long> selectedTaskIds = new HashSet<>();
    private final TextView countView;
    private final Button enterButton;
    private final List<Button> batchButtons = new ArrayList<>();
    private BatchEventListener listener;
    /**
     * Passed to onBatchModeEntered and onBatchConfirm, and set through
     * setBatchCheckItemActionEnable.
     */
    private boolean batchCheckItem;
    /**
     * A position in chooseCategory's list of distinct categories, not a category id. It is null
     * until a category is picked, and null again after reset.
     */
    private Integer categoryPosition;
    /**
     * Held from attach to detach.
     */
    private Disposable countUpdates;

    /** Hears the batch controls; its default steps do the choosing. */
    public abstract static class BatchEventListener {
        /**
         * Set by setBatchEventListener. The default methods dereference it, so they need that call
         * first.
         */
        private BatchControlBar bar;

        /**
         * Replaces the choice with the ids of the tasks that filterTasks returns for the project
         * tasks and this position. For example, picking position 1 clears the set and then adds
         * the ids that come back.
         */
        public void onCategorySelected(Integer categoryPosition) {
            bar.selectedTaskIds.clear();
            for (KeyProTask task : TaskFilterHelper.getInstance().filterTasks(bar.projectTasks(), categoryPosition)) {
                bar.selectedTaskIds.add(task.getId());
            }
            bar.updateCount();
        }

        /**
         * Adds to the set rather than replacing it, so ids already chosen stay; being a set, it
         * ignores duplicates.
         */
        public void onSelectAll() {
            for (KeyProTask task : bar.projectTasks()) {
                bar.selectedTaskIds.add(task.getId());
            }
            bar.updateCount();
        }

        public void onUnselectAll() {
            bar.selectedTaskIds.clear();
            bar.updateCount();
        }

        /**
         * These steps are empty, so a listener that needs them overrides them.
         */
        public void onExitBatch() {
        }

        public void onBatchModeEntered(boolean isBatchMode) {
        }

        /**
         * selectedTaskList holds the KeyProTask objects that queryByIds loads for the chosen ids.
         */
        public void onBatchConfirm(boolean batchCheckItem, Integer categoryId, List selectedTaskList) {
        }
    }

    /**
     * Views are added in order: the count label, the enter button, then the five batch buttons.
     * reset then clears the choice and hides the batch buttons.
     */
    public BatchControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        countView = new TextView(context);
        addView(countView);
        // Entering only changes which views are shown; the set keeps whatever was chosen before.
        enterButton = button(R.string.keyprocedure_batch, () -> {
            showBatchButtons(true);
            listener.onBatchModeEntered(batchCheckItem);
        });
        batchButtons.add(button(R.string.keyprocedure_select_all, () -> listener.onSelectAll()));
        batchButtons.add(button(R.string.keyprocedure_unselect_all, () -> listener.onUnselectAll()));
        batchButtons.add(button(R.string.keyprocedure_by_category, this::chooseCategory));
        // The chosen ids are copied into a list in the set's unspecified order and loaded as tasks
        // at the moment of confirming.
        batchButtons.add(button(R.string.keyprocedure_confirm_batch, () -> listener.onBatchConfirm(batchCheckItem,
                categoryPosition, TaskManager.getInstance().queryByIds(new ArrayList<>(selectedTaskIds)))));
        // Exit only calls the listener and doesn't call reset, so the bar stays in batch mode
        // unless the listener resets it.
        batchButtons.add(button(R.string.keyprocedure_exit_batch, () -> listener.onExitBatch()));
        reset();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events posted while the bar is detached are missed. The count is also set directly by
        // reset and by the listener's default steps.
        countUpdates = RxBus.getInstance().toObservable(BatchSelectCountEvent.class).subscribe(event -> updateCount());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing here stops updateCount running on a bar that is no longer on screen.
        countUpdates.dispose();
        super.onDetachedFromWindow();
    }

    /**
     * Creates a button, wires its click to the action and appends it to this bar, so creation
     * order is display order.
     */
    private Button button(int text, Runnable action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        addView(button);
        return button;
    }

    /**
     * Collects the distinct category keys of the project tasks in first-seen order, with their
     * path names at the same indexes, so the tapped index matches the dialog row. For example,
     * tasks in categories A, B, A give position 0 for A and 1 for B.
     */
    private void chooseCategory() {
        List<String> names = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (KeyProTask task : projectTasks()) {
            if (!keys.contains(task.getCategory_key())) {
                keys.add(task.getCategory_key());
                names.add(CategoryManager.getInstance().getCategoryPathName(task.getCategory_key()));
            }
        }
        new AlertDialog.Builder(getContext()).setItems(names.toArray(new String[0]), (dialog, which) -> {
            categoryPosition = which;
            listener.onCategorySelected(which);
        }).show();
    }

    /**
     * Queries the store afresh on each call, with only the current project id set on the
     * condition.
     */
    private List<KeyProTask> projectTasks() {
        TaskFilterCondition condition = new TaskFilterCondition();
        condition.setProjectId(BusinessInfoManager.getInstance().getProjectId());
        return TaskManager.getInstance().queryTasks(condition);
    }

    /**
     * The string's format takes the size of the set.
     */
    private void updateCount() {
        countView.setText(getContext().getString(R.string.keyprocedure_selected_count, selectedTaskIds.size()));
    }

    /**
     * In batch mode the enter button hides and the count and batch buttons show; out of batch mode
     * it is the reverse.
     */
    private void showBatchButtons(boolean batch) {
        enterButton.setVisibility(batch ? GONE : VISIBLE);
        countView.setVisibility(batch ? VISIBLE : GONE);
        for (Button button : batchButtons) {
            button.setVisibility(batch ? VISIBLE : GONE);
        }
    }

    /** Whether confirming checks the chosen tasks' items together. */
    public void setBatchCheckItemActionEnable(boolean enable) {
        batchCheckItem = enable;
    }

    /** Out of batch mode, with nothing chosen. */
    public void reset() {
        // Clearing the set in place also empties it for any holder that got it from
        // getSelectedTaskIdSet.
        selectedTaskIds.clear();
        categoryPosition = null;
        updateCount();
        showBatchButtons(false);
    }

    public void setBatchEventListener(BatchEventListener listener) {
        this.listener = listener;
        // Links the listener back to this bar so its default steps can reach the set. A listener
        // given to two bars stays linked to the last one.
        listener.bar = this;
    }

    public Set<Long> getSelectedTaskIdSet() {
        // Returns the live set, not a copy, so callers that change it change this bar's choice.
        return selectedTaskIds;
    }
}
