package cn.nordalix.building.biz.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizbase.BizBaseApplication;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.building.biz.service.TaskService;
import cn.nordalix.building.domain.biz.TaskFilterCondition;

/** Lists the stored tasks that a condition selects, and keeps the task list's filter of each task. */
public class TaskFilterManager {
    private static final TaskFilterManager instance = new TaskFilterManager();

    public static TaskFilterManager getInstance() {
        return instance;
    }

    public List<BuildingTask> queryTasks(TaskFilterCondition condition) {
        List<BuildingTask> tasks = new ArrayList<>();
        for (Long projectId : condition.getProjectIds()) {
            for (BuildingTask task : TaskService.getInstance().getTasksByProject(projectId)) {
                if (condition.getCategoryClsList().contains(task.getCategory_cls())) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    public BuildingTask getTask(Long taskId) {
        return TaskService.getInstance().getTask(taskId);
    }

    /** Forgets the filter chosen for the task's list, so that it opens unfiltered after a sync. */
    public void clearFilter(long taskId) {
        BizBaseApplication.getAppContext().getSharedPreferences("task_filter", Context.MODE_PRIVATE)
                .edit().remove(String.valueOf(taskId)).apply();
    }
}
