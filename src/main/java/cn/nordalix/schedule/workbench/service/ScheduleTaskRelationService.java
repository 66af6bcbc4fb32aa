/*
 * Declares a provider that saves untyped relation lists and returns a task's parent or child
 * relations within a project.
 */
package cn.nordalix.schedule.workbench.service;

import java.util.List;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ScheduleTaskRelationService extends IProvider {

    List getParentRelations(long taskId, long projectId);

    List getChildRelations(long taskId, long projectId);

    void saveRelations(List data);
}
