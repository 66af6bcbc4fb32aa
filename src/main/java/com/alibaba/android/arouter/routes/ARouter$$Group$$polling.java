/*
 * Fills ARouter's route map with the three routes of group "polling". All three are PROVIDER
 * services from the polling issue, role and task packages, loaded when a "/polling/..." path is
 * first asked for.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/** ARouter's routes of group "polling", as its compiler would write them. */
public class ARouter$$Group$$polling implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Each path here can also be reached by its interface name in the app's provider table,
        // which points to the same implementation class.
        atlas.put("/polling/polling_issue_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.polling.biz.service.issue.PollingIssueServiceImpl.class, "/polling/polling_issue_service", "polling", null, -1, Integer.MIN_VALUE));
        atlas.put("/polling/task_role_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.polling.biz.service.role.TaskRoleServiceImpl.class, "/polling/task_role_service", "polling", null, -1, Integer.MIN_VALUE));
        atlas.put("/polling/polling_task_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.polling.biz.service.task.PollingTaskServiceImpl.class, "/polling/polling_task_service", "polling", null, -1, Integer.MIN_VALUE));
    }
}
