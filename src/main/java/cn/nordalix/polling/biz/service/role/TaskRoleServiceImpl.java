/*
 * Registers the task role service with ARouter under its route path; init does nothing.
 */
package cn.nordalix.polling.biz.service.role;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/polling/task_role_service")
public class TaskRoleServiceImpl implements TaskRoleService {

    @Override
    public void init(Context context) {
    }
}
