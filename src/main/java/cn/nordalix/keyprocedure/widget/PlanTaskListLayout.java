/*
 * Groups tasks by area but keeps only areas that have a non-empty drawing md5, that is, a plan
 * drawing. Each group is headed by the area's path name, and task taps go to the
 * OnPlanTaskOpenListener.
 */
package cn.nordalix.keyprocedure.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask;
import cn.nordalix.building.biz.service.AreaService;

/** The tasks of the areas that have a plan drawing, by area. */
public class PlanTaskListLayout extends GroupedTaskListLayout {
    private OnPlanTaskOpenListener listener;

    public interface OnPlanTaskOpenListener {
        void onTaskOpen(Long taskId);
    }

    public PlanTaskListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAreaTaskOpenListener(OnPlanTaskOpenListener listener) {
        this.listener = listener;
    }

    @Override
    protected Long groupOf(KeyProTask task) {
        // A missing area id, an unknown area or an area without a drawing md5 each give null, and
        // the base class drops that task.
        Area area = task.getArea_id() == null ? null : AreaService.getInstance().getArea(task.getArea_id());
        return area != null && !TextUtils.isEmpty(area.getDrawing_md5()) ? area.getId() : null;
    }

    @Override
    protected String groupName(Long group) {
        return AreaService.getInstance().getAreaPathName(group);
    }

    @Override
    protected void openTask(Long taskId) {
        listener.onTaskOpen(taskId);
    }
}
