/*
 * Opens the check screen for the task ids carried in the TASK_IDS extra. It loads those tasks,
 * titles the screen with the name of the single task or with a batch label, and hosts a
 * CheckDetailFragment built from the first task's category key and the full id list. start wraps a
 * single id in a list, so one task and a batch travel the same way.
 */
package cn.nordalix.keyprocedure.ui.activity.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;
import cn.nordalix.keyprocedure.R;
import cn.nordalix.keyprocedure.biz.manager.TaskManager;
import cn.nordalix.keyprocedure.ui.fragement.CheckDetailFragment;
import cn.nordalix.widget.activity.BaseActivity;

/** The check of a key-procedure task (extra TASK_IDS, one or more tasks of one category) on its check items. */
public class CheckActivity extends BaseActivity {

    public static void start(Activity activity, Long taskId) {
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(taskId);
        activity.startActivity(new Intent(activity, CheckActivity.class).putExtra("TASK_IDS", ids));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment added below is placed in this id.
        setContentView(new FrameLayout(this) {{
            setId(R.id.layout_issue_detail);
        }});
        // The extra must be a serializable List<Long>; start and intent both put in an
        // ArrayList<Long>.
        @SuppressWarnings("unchecked")
        List<Long> ids = (List<Long>) getIntent().getSerializableExtra("TASK_IDS");
        List<KeyProTask> tasks = TaskManager.getInstance().queryByIds(ids);
        // A batch label is used for any count other than one, including zero tasks found.
        setToolbarTitle(tasks.size() == 1 ? tasks.get(0).getName() : getString(R.string.keyprocedure_batch));
        // When no tasks are found, no fragment is added and the screen stays empty. The category
        // comes from the first task alone.
        if (savedInstanceState == null && !tasks.isEmpty()) {
            CheckDetailFragment fragment = new CheckDetailFragment();
            fragment.setArguments(CheckDetailFragment.createArguments(tasks.get(0).getCategory_key(), ids));
            getSupportFragmentManager().beginTransaction().add(R.id.layout_issue_detail, fragment).commitNow();
        }
    }

    /**
     * Builds the same TASK_IDS launch intent for any screen class given.
     */
    static Intent intent(Context context, Class<?> screen, ArrayList<Long> taskIds) {
        return new Intent(context, screen).putExtra("TASK_IDS", taskIds);
    }
}
