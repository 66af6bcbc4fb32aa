/*
 * Fills ARouter's provider map, which lets a service be looked up by the fully qualified name of
 * its interface instead of by path. Each key is an interface name, and each value repeats the
 * RouteMeta of one PROVIDER route from the group tables, with the same class, path and group. The
 * eighteen entries match, one for one, the eighteen provider routes of the groups bizcore,
 * building, house and polling. Activity routes have no place here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

/** ARouter's table of the app's providers by interface, as its compiler would write it. */
public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // Where key and destination differ, the key names the interface and the destination names
        // its implementation, as with BuildingTaskService and BuildingTaskServiceImpl.
        providers.put("cn.nordalix.building.biz.service.task.BuildingTaskService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.building.biz.service.task.BuildingTaskServiceImpl.class, "/building/task_service", "building", null, -1, Integer.MIN_VALUE));
        providers.put("cn.nordalix.building.biz.service.issue.BuildingIssueSyncService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.building.biz.service.issue.BuildingIssueSyncServiceImpl.class, "/building/issue_sync_service", "building", null, -1, Integer.MIN_VALUE));
        providers.put("cn.nordalix.bizcore.service.base.ProjectService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.base.ProjectServiceImpl.class, "/bizcore/project_service", "bizcore", null, -1, Integer.MIN_VALUE));
        // Here the key and the destination are the same name, so the service is found under its
        // class's own name.
        providers.put("cn.nordalix.bizcore.service.common.HttpPortService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.common.HttpPortService.class, "/bizcore/http_port_service", "bizcore", null, -1, Integer.MIN_VALUE));
        providers.put("cn.nordalix.bizcore.service.common.CustomLogService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.common.CustomLogService.class, "/bizcore/custom_log_service", "bizcore", null, -1, Integer.MIN_VALUE));
        providers.put("cn.nordalix.bizcore.service.base.TeamService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.base.TeamService.class, "/bizcore/team_service", "bizcore", null, -1, Integer.MIN_VALUE));
        providers.put("cn.nordalix.bizcore.service.common.TodoSubService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.common.TodoSubService.class, "/bizcore/todo_sub_service", "bizcore", null, -1, Integer.MIN_VALUE));
        providers.put("cn.nordalix.bizcore.service.base.area.AreaBaseService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.base.area.AreaBaseServiceImpl.class, "/bizcore/area_base_service", "bizcore", null, -1, Integer.MIN_VALUE));
        providers.put("cn.nordalix.building.biz.service.issue.BuildingIssueUpdateService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.building.biz.service.issue.BuildingIssueUpdateServiceImpl.class, "/building/issue_update_service", "building", null, -1, Integer.MIN_VALUE));
        // The key is an interface from the bizcore define package, while the implementation and
        // route belong to group "building". Code asking for ModuleTodoService by type therefore
        // gets HouseTodoServiceImpl.
        providers.put("cn.nordalix.bizcore.service.define.ModuleTodoService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.building.biz.service.todo.HouseTodoServiceImpl.class, "/building/house_todo_service", "building", null, -1, Integer.MIN_VALUE));
        providers.put("cn.nordalix.house.biz.service.issue.IssueFieldSettingService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.house.biz.service.issue.IssueFieldSettingService.class, "/house/issue_field_setting_service", "house", null, -1, Integer.MIN_VALUE));
        providers.put("cn.nordalix.bizcore.service.base.SettingService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.base.SettingServiceImpl.class, "/bizcore/setting_service", "bizcore", null, -1, Integer.MIN_VALUE));
        providers.put("cn.nordalix.bizcore.service.base.PartnerProjectService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.base.PartnerProjectServiceImpl.class, "/bizcore/partner_project_service", "bizcore", null, -1, Integer.MIN_VALUE));
        providers.put("cn.nordalix.bizcore.service.base.category.CategoryBaseService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.base.category.CategoryBaseServiceImpl.class, "/bizcore/category_base_service", "bizcore", null, -1, Integer.MIN_VALUE));
        // These three polling entries point to the routes that the polling group table puts under
        // the same paths.
        providers.put("cn.nordalix.polling.biz.service.issue.PollingIssueService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.polling.biz.service.issue.PollingIssueServiceImpl.class, "/polling/polling_issue_service", "polling", null, -1, Integer.MIN_VALUE));
        providers.put("cn.nordalix.polling.biz.service.role.TaskRoleService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.polling.biz.service.role.TaskRoleServiceImpl.class, "/polling/task_role_service", "polling", null, -1, Integer.MIN_VALUE));
        providers.put("cn.nordalix.polling.biz.service.task.PollingTaskService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.polling.biz.service.task.PollingTaskServiceImpl.class, "/polling/polling_task_service", "polling", null, -1, Integer.MIN_VALUE));
        // The path and group in each value must stay equal to those in the group table, so that a
        // lookup by path and a lookup by interface reach the same route.
        providers.put("cn.nordalix.bizcore.service.file.FileResourceService", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.file.FileResourceService.class, "/bizcore/file_resource_service", "bizcore", null, -1, Integer.MIN_VALUE));
    }
}
