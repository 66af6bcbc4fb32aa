/*
 * Reuses the check screen of CheckActivity for several tasks at once.
 */
package cn.nordalix.keyprocedure.ui.activity.biz;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;

/** The check of several key-procedure tasks of one category together. */
public class BatchCheckItemActivity extends CheckActivity {

    public static void start(Context context, ArrayList<KeyProTask> tasks) {
        // Only the ids travel in the intent, in the tasks' order.
        ArrayList<Long> ids = new ArrayList<>();
        for (KeyProTask task : tasks) {
            ids.add(task.getId());
        }
        context.startActivity(intent(context, BatchCheckItemActivity.class, ids));
    }
}
