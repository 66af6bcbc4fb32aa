/*
 * Fills ARouter's route map with the single route of group "house": a PROVIDER route whose path
 * leads to the class IssueFieldSettingService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/** ARouter's routes of group "house", as its compiler would write them. */
public class ARouter$$Group$$house implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The group name must equal the root table's key for this class.
        atlas.put("/house/issue_field_setting_service", RouteMeta.build(RouteType.PROVIDER,
                cn.nordalix.house.biz.service.issue.IssueFieldSettingService.class, "/house/issue_field_setting_service", "house", null, -1, Integer.MIN_VALUE));
    }
}
