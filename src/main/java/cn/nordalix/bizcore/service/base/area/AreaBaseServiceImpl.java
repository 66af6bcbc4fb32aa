/*
 * Registers the area service under its ARouter path; it has no behaviour beyond an empty init.
 */
package cn.nordalix.bizcore.service.base.area;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/bizcore/area_base_service")
public class AreaBaseServiceImpl implements AreaBaseService {

    @Override
    public void init(Context context) {
    }
}
