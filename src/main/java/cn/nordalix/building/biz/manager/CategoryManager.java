package cn.nordalix.building.biz.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Category;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.bizbase.util.GsonHelper;

/** The check-item categories in the local database: trees under each task's root category. */
public class CategoryManager {
    private static final CategoryManager instance = new CategoryManager();

    public static CategoryManager getInstance() {
        return instance;
    }

    /** Replaces the stored categories with the server's. */
    public void saveCategories(List<Category> categories) {
        List<ContentValues> rows = new ArrayList<>();
        for (Category category : categories) {
            ContentValues row = new ContentValues();
            row.put("key", category.getKey());
            row.put("father_key", category.getFather_key());
            row.put("data", GsonHelper.getGson().toJson(category));
            rows.add(row);
        }
        DatabaseManager.getInstance().replaceRows("category", null, null, rows);
    }

    public Category getCategory(String key) {
        List<Category> categories = DatabaseManager.getInstance().queryJson("category", Category.class, "key = ?",
                null, key);
        return categories.isEmpty() ? null : categories.get(0);
    }

    /** The categories below the given one, in key order. */
    public List<Category> getChildCategories(String fatherKey) {
        return DatabaseManager.getInstance().queryJson("category", Category.class, "IFNULL(father_key, '') = ?",
                "key", fatherKey == null ? "" : fatherKey);
    }

    /** The categories below the given one, each with the tree below it. */
    public List<Category> getCategoryList(String categoryKey) {
        List<Category> categories = getChildCategories(categoryKey);
        for (Category category : categories) {
            fillChildren(category);
        }
        return categories;
    }

    /** The task's root category with the tree below it; without a task, every root. */
    public List<Category> getCategoryList(Long projectId, BuildingTask task) {
        List<Category> roots = new ArrayList<>();
        if (task != null) {
            Category root = getCategory(task.getRoot_category_key());
            if (root != null) {
                roots.add(root);
            }
        } else {
            roots.addAll(getChildCategories(""));
        }
        for (Category root : roots) {
            fillChildren(root);
        }
        return roots;
    }

    private void fillChildren(Category category) {
        List<Category> children = getChildCategories(category.getKey());
        for (Category child : children) {
            fillChildren(child);
        }
        category.setChildren(children);
    }

    /** The names from the root down to the category, as "Acceptance-Civil-Walls". */
    public String getCategoryPath(String key) {
        List<String> names = new ArrayList<>();
        for (Category category = getCategory(key); category != null;
             category = TextUtils.isEmpty(category.getFather_key()) ? null : getCategory(category.getFather_key())) {
            names.add(0, category.getName());
        }
        return TextUtils.join("-", names);
    }

    /** The names below the root down to the category, as "Civil/Walls". */
    public String getCategoryPathName(String key) {
        String path = getCategoryPath(key);
        return path.substring(path.indexOf("-") + 1).replace("-", "/");
    }
}
