/*
 * Fills ARouter's route map with the routes of group "bizcore": each path starting "/bizcore/"
 * maps to a RouteMeta naming the class the router builds for that path. All ten entries are
 * PROVIDER routes, so they name services reached through the router rather than screens. The root
 * table points the router here, and it fills the map when a path of this group is first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/** ARouter's routes of group "bizcore", as its compiler would write them. */
public class ARouter$$Group$$bizcore implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // RouteMeta.build takes the type, the destination class, the path, the group, a map of
        // parameter types (none here), a priority of -1 and an extra value of Integer.MIN_VALUE.
        // Every entry in this group passes the same last three.
        atlas.put("/bizcore/project_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.base.ProjectServiceImpl.class, "/bizcore/project_service", "bizcore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bizcore/http_port_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.common.HttpPortService.class, "/bizcore/http_port_service", "bizcore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bizcore/custom_log_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.common.CustomLogService.class, "/bizcore/custom_log_service", "bizcore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bizcore/team_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.base.TeamService.class, "/bizcore/team_service", "bizcore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bizcore/todo_sub_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.common.TodoSubService.class, "/bizcore/todo_sub_service", "bizcore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bizcore/area_base_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.base.area.AreaBaseServiceImpl.class, "/bizcore/area_base_service", "bizcore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bizcore/file_resource_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.file.FileResourceService.class, "/bizcore/file_resource_service", "bizcore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bizcore/setting_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.base.SettingServiceImpl.class, "/bizcore/setting_service", "bizcore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bizcore/partner_project_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.base.PartnerProjectServiceImpl.class, "/bizcore/partner_project_service", "bizcore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bizcore/category_base_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.bizcore.service.base.category.CategoryBaseServiceImpl.class, "/bizcore/category_base_service", "bizcore", null, -1, Integer.MIN_VALUE));
    }
}
