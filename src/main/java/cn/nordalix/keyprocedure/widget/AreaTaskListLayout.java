/*
 * Groups tasks by their area id and heads each group with the area's path name from AreaService. A
 * tap on a task or on a header forwards the id to the OnAreaTaskOpenListener.
 */
package cn.nordalix.keyprocedure.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;
import cn.nordalix.building.biz.service.AreaService;

/** The tasks by area; a tap on an area opens it. */
public class AreaTaskListLayout extends GroupedTaskListLayout {
    private OnAreaTaskOpenListener listener;

    public interface OnAreaTaskOpenListener {
        void onTaskOpen(Long taskId);

        void onAreaOpen(Long areaId);
    }

    public AreaTaskListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAreaTaskOpenListener(OnAreaTaskOpenListener listener) {
        this.listener = listener;
    }

    @Override
    protected Long groupOf(KeyProTask task) {
        // A task without an area id returns null here, so it is left out of the list.
        return task.getArea_id();
    }

    @Override
    protected String groupName(Long group) {
        return AreaService.getInstance().getAreaPathName(group);
    }

    @Override
    protected void openTask(Long taskId) {
        // The listener must be set before any tap; it isn't checked for null.
        listener.onTaskOpen(taskId);
    }

    @Override
    protected void openGroup(Long areaId) {
        listener.onAreaOpen(areaId);
    }
}
