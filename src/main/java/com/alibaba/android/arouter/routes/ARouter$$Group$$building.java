/*
 * Fills ARouter's route map with the routes of group "building", which the router loads when a
 * "/building/..." path is first needed. Four entries are PROVIDER services; one is an ACTIVITY, a
 * screen the router starts rather than an object it builds.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/** ARouter's routes of group "building", as its compiler would write them. */
public class ARouter$$Group$$building implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The provider routes here also appear in the app's provider table, keyed there by service
        // interface instead of by path.
        atlas.put("/building/task_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.building.biz.service.task.BuildingTaskServiceImpl.class, "/building/task_service", "building", null, -1, Integer.MIN_VALUE));
        atlas.put("/building/issue_sync_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.building.biz.service.issue.BuildingIssueSyncServiceImpl.class, "/building/issue_sync_service", "building", null, -1, Integer.MIN_VALUE));
        atlas.put("/building/issue_update_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.building.biz.service.issue.BuildingIssueUpdateServiceImpl.class, "/building/issue_update_service", "building", null, -1, Integer.MIN_VALUE));
        atlas.put("/building/house_todo_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.building.biz.service.todo.HouseTodoServiceImpl.class, "/building/house_todo_service", "building", null, -1, Integer.MIN_VALUE));
        // This path is deeper but still belongs to group "building", the first path segment.
        atlas.put("/building/activity/issue_list", RouteMeta.build(RouteType.ACTIVITY,
                cn.nordalix.building.ui.activity.StatisticsIssueListActivity.class, "/building/activity/issue_list", "building", null, -1, Integer.MIN_VALUE));
    }
}
