package cn.nordalix.schedule.workbench.service;

import java.util.List;

import provider.ServiceProvider;

public interface ScheduleTaskRelationService extends ServiceProvider {

    /**
     * Both lookups need the project id as well as the task id.
     */
    List getParentRelations(long taskId, long projectId);

    List getChildRelations(long taskId, long projectId);

    void saveRelations(List data);
}
