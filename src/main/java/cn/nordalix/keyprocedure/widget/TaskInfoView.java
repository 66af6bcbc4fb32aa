/*
 * Shows one line of text that sums up a category: its path name, the number of tasks, and how many
 * of the check items are finished out of the total.
 */
package cn.nordalix.keyprocedure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProCheckItem;
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;
import cn.nordalix.building.biz.manager.CategoryManager;
import cn.nordalix.keyprocedure.R;

/** The category of the tasks, how many there are, and how many of their check items are finished. */
public class TaskInfoView extends TextView {

    public TaskInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String categoryKey, List<KeyProCheckItem> checkItems, List<KeyProTask> tasks) {
        // Only items with status 1 count as finished; for example, statuses 1, 0 and 1 give 2 of
        // 3. With an empty item list it shows 0 of 0.
        int finished = 0;
        for (KeyProCheckItem item : checkItems) {
            finished += item.getStatus() == 1 ? 1 : 0;
        }
        setText(getContext().getString(R.string.keyprocedure_task_info, CategoryManager.getInstance().getCategoryPathName(categoryKey),
                tasks.size(), finished, checkItems.size()));
    }
}
