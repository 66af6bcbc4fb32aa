/*
 * Resolves check-item categories by key through CategoryManager for the modules.
 */
package cn.nordalix.bizcore.service.base.category;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import cn.nordalix.bizcore.db.dataobject.common.Category;
import cn.nordalix.building.biz.manager.CategoryManager;

@Route(path = "/bizcore/category_base_service")
public class CategoryBaseServiceImpl implements CategoryBaseService {

    @Override
    public void init(Context context) {
    }

    /** The category's name; empty for one not known here. */
    @Override
    public String getCategoryName(String key) {
        Category category = CategoryManager.getInstance().getCategory(key);
        // An unknown key gives "" rather than null, so callers can show the result without a null
        // check.
        return category == null ? "" : category.getName();
    }
}
