/*
 * Declares a provider that saves untyped log lists and reads logs back by task id.
 */
package cn.nordalix.schedule.workbench.service;

import java.util.List;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ScheduleTaskLogService extends IProvider {

    void saveLogs(List data);

    List getLogsByTaskId(long taskId);
}
