/*
 * Asks the user to confirm finishing the given tasks, with their count in the message. On OK it
 * gathers the task ids, hands them to TaskCheckItemManager.finish and then notifies the listener;
 * Cancel only closes the dialog.
 */
package cn.nordalix.keyprocedure.ui.fragement.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;
import cn.nordalix.keyprocedure.R;
import cn.nordalix.keyprocedure.biz.manager.TaskCheckItemManager;

/** Confirms the check items of the chosen tasks finished, all at once. */
public class BatchTaskActionDialogFragment extends DialogFragment {
    private final List<KeyProTask> tasks;
    private final OnActionFinishListener listener;

    public interface OnActionFinishListener {
        void onActionFinish();
    }

    /**
     * The tasks and listener are kept as given; the list is read when the dialog is built and
     * again when OK is pressed.
     */
    public BatchTaskActionDialogFragment(Integer categoryId, List<KeyProTask> tasks, OnActionFinishListener listener) {
        this.tasks = tasks;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message format takes the number of tasks; for example, three chosen tasks fill in 3.
        return new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.keyprocedure_batch_finish_tasks, tasks.size()))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    List<Long> ids = new ArrayList<>();
                    for (KeyProTask task : tasks) {
                        ids.add(task.getId());
                    }
                    // The listener runs only after finish returns, so whatever it does next comes
                    // after the items are marked. An empty task list still calls finish, with an
                    // empty id list.
                    TaskCheckItemManager.getInstance().finish(ids);
                    listener.onActionFinish();
                })
                .setNegativeButton(R.string.cancel, null).create();
    }
}
