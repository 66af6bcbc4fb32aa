/*
 * An end-aligned bar with a single button. Once bound, the button marks the check items of the
 * bound task ids finished through TaskCheckItemManager and then tells the listener.
 */
package cn.nordalix.keyprocedure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import cn.nordalix.keyprocedure.R;
import cn.nordalix.keyprocedure.biz.manager.TaskCheckItemManager;

/** The operations on the tasks shown: confirming all their check items finished. */
public class TaskOperationBar extends LinearLayout {
    private final Button finishButton;

    public interface OnOperationDoneListener {
        void onOperationDone();
    }

    public TaskOperationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.END);
        finishButton = new Button(context);
        finishButton.setText(R.string.keyprocedure_confirm_finish);
        addView(finishButton);
    }

    /**
     * Each bind replaces the click handler, so only the last ids and listener are used. Before the
     * first bind the button does nothing.
     */
    public void bind(List<Long> taskIds, OnOperationDoneListener listener) {
        finishButton.setOnClickListener(v -> {
            TaskCheckItemManager.getInstance().finish(taskIds);
            listener.onOperationDone();
        });
    }
}
