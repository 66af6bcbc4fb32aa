package cn.nordalix.bizcore.service.base.category;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The check-item categories, as the business modules find them through ARouter. */
public interface CategoryBaseService extends IProvider {

    String getCategoryName(String key);
}
