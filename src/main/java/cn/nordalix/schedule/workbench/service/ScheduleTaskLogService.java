package cn.nordalix.schedule.workbench.service;

import java.util.List;

import provider.ServiceProvider;

public interface ScheduleTaskLogService extends ServiceProvider {

    /**
     * Takes a raw List, so element types are not checked at compile time.
     */
    void saveLogs(List data);

    List getLogsByTaskId(long taskId);
}
