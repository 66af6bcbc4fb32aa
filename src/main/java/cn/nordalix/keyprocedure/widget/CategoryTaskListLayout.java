/*
 * Groups tasks by category key, giving each key a number from its first-seen position in keys so
 * the base class can group by Long. Each group is headed by the category's path name, and task
 * taps go to the OnCategoryTaskOpenListener. Taps on headers do nothing, because openGroup keeps
 * the empty default.
 */
package cn.nordalix.keyprocedure.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;
import cn.nordalix.building.biz.manager.CategoryManager;

/** The tasks by category. */
public class CategoryTaskListLayout extends GroupedTaskListLayout {
    /**
     * Never cleared, so a key keeps its number through every reload for the life of the view.
     */
    private final List<String> keys = new ArrayList<>();
    private OnCategoryTaskOpenListener listener;

    public interface OnCategoryTaskOpenListener {
        void onTaskOpen(Long taskId);
    }

    public CategoryTaskListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCategoryTaskOpenListener(OnCategoryTaskOpenListener listener) {
        this.listener = listener;
    }

    /** Batch mode for checking the tasks' items together. */
    public void enterBatchCheckItemMode(Set<Long> selectedTaskIds) {
        enterBatchMode(selectedTaskIds);
    }

    @Override
    protected Long groupOf(KeyProTask task) {
        if (!keys.contains(task.getCategory_key())) {
            keys.add(task.getCategory_key());
        }
        // For example, with keys ["A", "B"] a task in B maps to 1, and a new key C is appended and
        // maps to 2.
        return (long) keys.indexOf(task.getCategory_key());
    }

    @Override
    protected String groupName(Long group) {
        // Turns the number back into its key, the reverse of groupOf.
        return CategoryManager.getInstance().getCategoryPathName(keys.get(group.intValue()));
    }

    @Override
    protected void openTask(Long taskId) {
        listener.onTaskOpen(taskId);
    }
}
