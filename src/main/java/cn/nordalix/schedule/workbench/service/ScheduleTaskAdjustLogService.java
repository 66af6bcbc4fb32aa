/*
 * Declares a provider contract over ScheduleAdjustTaskLog records: list them all, add one, update
 * one with an int result, or delete every stored log at once.
 */
package cn.nordalix.schedule.workbench.service;

import cn.nordalix.bizcore.db.dataobject.schedule.ScheduleAdjustTaskLog;

import java.util.List;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ScheduleTaskAdjustLogService extends IProvider {

    List<ScheduleAdjustTaskLog> getAllLogs();

    void addLog(ScheduleAdjustTaskLog log);

    void deleteAll();

    int updateLog(ScheduleAdjustTaskLog log);
}
