/*
 * Lays out tasks as a vertical list of text rows. loadData queries the tasks for a filter
 * condition, buckets them with the subclass's groupOf in first-seen order, and adds a header row
 * for each group followed by its task rows. Outside batch mode a tap on a task goes to openTask.
 * In batch mode the tap toggles the id in the selected set, posts BatchSelectCountEvent so a count
 * can update, and rebuilds the list. enterBatchMode swaps in the caller's set so it can be shared,
 * and every change of state ends in a full rebuild from the stored condition.
 */
package cn.nordalix.keyprocedure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.nordalix.bizbase.util.RxBus;
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;
import cn.nordalix.keyprocedure.biz.manager.TaskManager;
import cn.nordalix.keyprocedure.domain.biz.TaskFilterCondition;
import cn.nordalix.keyprocedure.domain.rxbus.BatchSelectCountEvent;

/**
 * The key-procedure tasks under group headers. A tap opens a task; in batch mode it chooses the task instead, in
 * the set the batch bar holds.
 */
public abstract class GroupedTaskListLayout extends LinearLayout {
    /**
     * The last condition given, reused by every rebuild. initFilterCondition or loadData must run
     * before enterBatchMode, exitBatchMode, unselectAll or refreshOpenedTask, or the query is
     * passed null.
     */
    private TaskFilterCondition condition;
    /**
     * An own empty set until enterBatchMode swaps in the caller's set; after that, unselectAll
     * clears the caller's set as well.
     */
    private Set<Long> selected = new HashSet<>();
    private boolean batchMode;

    public GroupedTaskListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The group of the task, null to leave it out. */
    protected abstract Long groupOf(KeyProTask task);

    protected abstract String groupName(Long group);

    protected abstract void openTask(Long taskId);

    protected void openGroup(Long group) {
    }

    public void initFilterCondition(TaskFilterCondition condition) {
        this.condition = condition;
    }

    /**
     * Each call removes every row and builds them all again from a fresh query.
     */
    public void loadData(TaskFilterCondition condition) {
        this.condition = condition;
        removeAllViews();
        // LinkedHashMap keeps the groups in the order in which their first task was returned.
        Map<Long, List<KeyProTask>> groups = new LinkedHashMap<>();
        for (KeyProTask task : TaskManager.getInstance().queryTasks(condition)) {
            Long group = groupOf(task);
            // A null group leaves the task out of the list entirely.
            if (group != null) {
                if (!groups.containsKey(group)) {
                    groups.put(group, new ArrayList<KeyProTask>());
                }
                groups.get(group).add(task);
            }
        }
        for (Map.Entry<Long, List<KeyProTask>> entry : groups.entrySet()) {
            TextView header = row(groupName(entry.getKey()), 0xFFEEEEEE);
            // The lambda captures its own entry, so each header opens its own group.
            header.setOnClickListener(v -> openGroup(entry.getKey()));
            for (KeyProTask task : entry.getValue()) {
                // Boxes show only in batch mode: checked for ids in the set, empty otherwise.
                String mark = batchMode ? (selected.contains(task.getId()) ? "\u2611 " : "\u2610 ") : "";
                row(mark + task.getName(), 0).setOnClickListener(v -> onTaskTap(task.getId()));
            }
        }
    }

    private TextView row(String text, int background) {
        TextView row = new TextView(getContext());
        // These values are raw pixels, not density-independent units.
        row.setPadding(32, 24, 32, 24);
        row.setText(text);
        // Task rows get 0, which is fully transparent; headers get an opaque light grey.
        row.setBackgroundColor(background);
        addView(row);
        return row;
    }

    private void onTaskTap(Long taskId) {
        if (!batchMode) {
            openTask(taskId);
            return;
        }
        // remove returns false when the id was absent, so this one call unchecks a chosen id or,
        // failing that, checks a new one.
        if (!selected.remove(taskId)) {
            selected.add(taskId);
        }
        // The event carries no data; a receiver reads the set size again.
        RxBus.getInstance().post(new BatchSelectCountEvent());
        loadData(condition);
    }

    public void refreshOpenedTask() {
        loadData(condition);
    }

    public void enterBatchMode(Set<Long> selectedTaskIds) {
        selected = selectedTaskIds;
        batchMode = true;
        loadData(condition);
    }

    public void exitBatchMode() {
        // The set is left as it is, so the choice survives leaving and entering batch mode again.
        batchMode = false;
        loadData(condition);
    }

    public void unselectAll() {
        selected.clear();
        loadData(condition);
    }
}
