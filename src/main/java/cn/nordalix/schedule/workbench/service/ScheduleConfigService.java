/*
 * Declares the provider contract for storing and looking up a ScheduleConfig; the config is found
 * by a user id and project id pair, and it extends ARouter's IProvider so it can be obtained as a
 * routed service.
 */
package cn.nordalix.schedule.workbench.service;

import cn.nordalix.bizcore.db.dataobject.schedule.ScheduleConfig;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ScheduleConfigService extends IProvider {

    void saveConfig(ScheduleConfig config);

    void updateConfig(ScheduleConfig config);

    void deleteConfig(ScheduleConfig config);

    void insertConfig(ScheduleConfig config);

    ScheduleConfig findConfig(long userId, long projectId);

}
