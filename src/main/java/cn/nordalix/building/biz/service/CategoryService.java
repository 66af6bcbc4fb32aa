package cn.nordalix.building.biz.service;

import android.text.TextUtils;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.common.Category;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The check-item categories in the local database. */
public class CategoryService {
    private static final CategoryService instance = new CategoryService();

    public static CategoryService getInstance() {
        return instance;
    }

    public Category getCategory(String key) {
        List<Category> categories = DatabaseManager.getInstance().queryJson("category", Category.class, "key = ?",
                null, key);
        return categories.isEmpty() ? null : categories.get(0);
    }

    /** The categories below the given one; the top ones for an empty key. */
    public List<Category> getChildCategories(String fatherKey) {
        return DatabaseManager.getInstance().queryJson("category", Category.class, "IFNULL(father_key, '') = ?",
                "key", fatherKey == null ? "" : fatherKey);
    }

    /** The names of the category and those above it, as "Civil/Walls". */
    public String getCategoryPathName(String key) {
        StringBuilder path = new StringBuilder();
        for (Category category = getCategory(key); category != null;
             category = TextUtils.isEmpty(category.getFather_key()) ? null : getCategory(category.getFather_key())) {
            path.insert(0, path.length() == 0 ? category.getName() : category.getName() + "/");
        }
        return path.toString();
    }
}
