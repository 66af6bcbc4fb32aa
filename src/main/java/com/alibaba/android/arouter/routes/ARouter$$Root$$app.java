/*
 * Maps each route group name to the class that fills in that group's routes. ARouter reads this
 * table first and calls a group's loadInto only when a path of that group is first used.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** ARouter's root table of the app's route groups, as its compiler would write it. */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("building", ARouter$$Group$$building.class);
        routes.put("bizcore", ARouter$$Group$$bizcore.class);
        routes.put("house", ARouter$$Group$$house.class);
        routes.put("polling", ARouter$$Group$$polling.class);
        routes.put("photo", ARouter$$Group$$photo.class);
        routes.put("publicui", ARouter$$Group$$publicui.class);
    }
}
