/*
 * Fills ARouter's route map with the one route of group "publicui", an ACTIVITY route that opens
 * SelectPersonActivity for "/publicui/activity/select_person".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/** ARouter's routes of group "publicui", as its compiler would write them. */
public class ARouter$$Group$$publicui implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // As an activity route it has no counterpart in the provider table.
        atlas.put("/publicui/activity/select_person", RouteMeta.build(RouteType.ACTIVITY,
                cn.nordalix.publicui.ui.activity.SelectPersonActivity.class, "/publicui/activity/select_person", "publicui", null, -1, Integer.MIN_VALUE));
    }
}
