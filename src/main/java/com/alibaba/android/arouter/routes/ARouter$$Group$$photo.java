/*
 * Fills ARouter's route map with the one route of group "photo": an ACTIVITY route that starts
 * PhotoGalleryActivity for "/photo/activity/photo_gallery".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/** ARouter's routes of group "photo", as its compiler would write them. */
public class ARouter$$Group$$photo implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Being an activity route, it has no entry in the app's provider table.
        atlas.put("/photo/activity/photo_gallery", RouteMeta.build(RouteType.ACTIVITY,
                cn.nordalix.photo.ui.activity.PhotoGalleryActivity.class, "/photo/activity/photo_gallery", "photo", null, -1, Integer.MIN_VALUE));
    }
}
