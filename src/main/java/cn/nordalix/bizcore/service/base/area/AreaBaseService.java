package cn.nordalix.bizcore.service.base.area;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The areas of the projects, as the business modules find them through ARouter. */
public interface AreaBaseService extends IProvider {
}
