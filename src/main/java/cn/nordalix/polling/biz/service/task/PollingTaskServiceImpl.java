/*
 * Registers the task service with ARouter under its route path; init does nothing.
 */
package cn.nordalix.polling.biz.service.task;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/polling/polling_task_service")
public class PollingTaskServiceImpl implements PollingTaskService {

    @Override
    public void init(Context context) {
    }
}
