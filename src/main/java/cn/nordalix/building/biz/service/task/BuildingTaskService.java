package cn.nordalix.building.biz.service.task;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;

/** The building tasks, for the sync. */
public interface BuildingTaskService extends IProvider {
    void saveTasks(List<BuildingTask> tasks);

    BuildingTask getTask(Long taskId);

    void updateTask(BuildingTask task);

    /** A task of the house delivery modules, whose issues the server keeps apart ("yanfang"). */
    boolean isYanfangTask(Long taskId);
}
