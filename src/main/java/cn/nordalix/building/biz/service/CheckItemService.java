package cn.nordalix.building.biz.service;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.common.CheckItem;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The check items in the local database. */
public class CheckItemService {
    private static final CheckItemService instance = new CheckItemService();

    public static CheckItemService getInstance() {
        return instance;
    }

    public CheckItem getCheckItem(String key) {
        List<CheckItem> items = DatabaseManager.getInstance().queryJson("check_item", CheckItem.class, "key = ?",
                null, key);
        return items.isEmpty() ? null : items.get(0);
    }

    public List<CheckItem> getCheckItems(String categoryKey) {
        return DatabaseManager.getInstance().queryJson("check_item", CheckItem.class, "category_key = ?", "key",
                categoryKey);
    }

    /** The category path and the item's name, as "Civil/Walls/Cracks". */
    public String getCheckItemPathName(String key) {
        CheckItem item = getCheckItem(key);
        if (item == null) {
            return "";
        }
        String categoryPath = CategoryService.getInstance().getCategoryPathName(item.getCategory_key());
        return categoryPath.isEmpty() ? item.getName() : categoryPath + "/" + item.getName();
    }
}
