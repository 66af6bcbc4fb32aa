/*
 * Exposes TaskService to other modules through ARouter under the task service path. Each call
 * passes straight to the TaskService instance, and isYanfangTask adds a category check.
 */
package cn.nordalix.building.biz.service.task;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.building.biz.service.TaskService;
import cn.nordalix.building.config.BuildingCategoryHelper;

@Route(path = "/building/task_service")
public class BuildingTaskServiceImpl implements BuildingTaskService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void saveTasks(List<BuildingTask> tasks) {
        TaskService.getInstance().saveTasks(tasks);
    }

    @Override
    public BuildingTask getTask(Long taskId) {
        return TaskService.getInstance().getTask(taskId);
    }

    @Override
    public void updateTask(BuildingTask task) {
        TaskService.getInstance().updateTask(task);
    }

    @Override
    public boolean isYanfangTask(Long taskId) {
        BuildingTask task = getTask(taskId);
        // An unknown task id gives false; otherwise the stored category class is checked against
        // the delivery category list.
        return task != null && BuildingCategoryHelper.getYanfangCategoryClsList().contains(task.getCategory_cls());
    }
}
