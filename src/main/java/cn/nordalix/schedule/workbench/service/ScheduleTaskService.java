/*
 * Declares a provider that saves untyped task lists, lists a project's tasks, and reassigns tasks
 * to an assignee and task group.
 */
package cn.nordalix.schedule.workbench.service;

import java.util.List;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ScheduleTaskService extends IProvider {

    void saveTasks(List data);

    List getTasksByProjectId(long projectId);

    void updateTaskGroup(List<Long> taskIdList, long assigneeId, long taskGroupId);
}
