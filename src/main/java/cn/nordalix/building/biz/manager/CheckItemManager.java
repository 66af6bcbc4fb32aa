package cn.nordalix.building.biz.manager;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizbase.util.GsonHelper;
import cn.nordalix.bizcore.db.dataobject.common.CheckItem;
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProCheckItem;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.keyprocedure.biz.manager.TaskCheckItemManager;
import cn.nordalix.keyprocedure.biz.manager.TaskManager;
import cn.nordalix.keyprocedure.domain.biz.TaskFilterCondition;

/** The check items in the local database. */
public class CheckItemManager {
    private static final CheckItemManager instance = new CheckItemManager();

    public static CheckItemManager getInstance() {
        return instance;
    }

    /** Replaces the stored check items with the server's. */
    public void saveCheckItems(List<CheckItem> items) {
        List<ContentValues> rows = new ArrayList<>();
        for (CheckItem item : items) {
            ContentValues row = new ContentValues();
            row.put("key", item.getKey());
            row.put("category_key", item.getCategory_key());
            row.put("data", GsonHelper.getGson().toJson(item));
            rows.add(row);
        }
        DatabaseManager.getInstance().replaceRows("check_item", null, null, rows);
    }

    public CheckItem getCheckItem(String key) {
        List<CheckItem> items = DatabaseManager.getInstance().queryJson("check_item", CheckItem.class, "key = ?",
                null, key);
        return items.isEmpty() ? null : items.get(0);
    }

    /** The item's name; empty for one not known here. */
    public String getCheckItemName(String key) {
        CheckItem item = getCheckItem(key);
        return item == null ? "" : item.getName();
    }

    /** The check items of the key-procedure tasks, each with its state in its task. */
    public List<KeyProCheckItem> queryCheckItems(List<Long> taskIds) {
        return TaskCheckItemManager.getInstance().queryByTaskIds(taskIds);
    }

    /** The project has key-procedure tasks that meet the condition. */
    public boolean hasTask(TaskFilterCondition condition) {
        return !TaskManager.getInstance().queryTasks(condition).isEmpty();
    }

    public List<CheckItem> getCheckItemsByCategory(String categoryKey) {
        return DatabaseManager.getInstance().queryJson("check_item", CheckItem.class, "category_key = ?", "key",
                categoryKey);
    }

    /** The items below the root category whose name holds the text. */
    public List<CheckItem> searchCheckItems(String rootCategoryKey, String text) {
        List<CheckItem> found = new ArrayList<>();
        for (CheckItem item : DatabaseManager.getInstance().queryJson("check_item", CheckItem.class, null, "key")) {
            if (item.getName().contains(text) && (rootCategoryKey == null || getCheckItemPath(item.getKey())
                    .startsWith(CategoryManager.getInstance().getCategoryPath(rootCategoryKey) + "-"))) {
                found.add(item);
            }
        }
        return found;
    }

    /** The category path and the item's name, from the root: "Acceptance-Civil-Walls-Cracks". */
    public String getCheckItemPath(String key) {
        CheckItem item = getCheckItem(key);
        return item == null ? "" : CategoryManager.getInstance().getCategoryPath(item.getCategory_key()) + "-" + item.getName();
    }

    /** The path below the root, as "Civil/Walls/Cracks". */
    public String getCheckItemPathName(String key) {
        String path = getCheckItemPath(key);
        return path.substring(path.indexOf("-") + 1).replace("-", "/");
    }
}
