/*
 * Wraps categories or check items as list nodes with a key and a display name. The two static
 * converters build one node per element, and each constructor fills only the matching object,
 * leaving the other null.
 */
package cn.nordalix.building.domain.biz;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.common.Category;
import cn.nordalix.bizcore.db.dataobject.common.CheckItem;

/** A row of the check-item pickers: a category or a check item, with the name shown. */
public class CategoryCheckItemNode {
    private final String key;
    private final String name;
    private Category category;
    private CheckItem checkItem;

    /**
     * The category stays null, which is how a check item's node is told apart.
     */
    public CategoryCheckItemNode(String key, String name, CheckItem checkItem) {
        this.key = key;
        this.name = name;
        this.checkItem = checkItem;
    }

    public CategoryCheckItemNode(String key, String name, Category category) {
        this.key = key;
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    /** Null for a check item's node. */
    public Category getCategory() {
        return category;
    }

    /**
     * Null for a category's node.
     */
    public CheckItem getCheckItem() {
        return checkItem;
    }

    public static List<CategoryCheckItemNode> convertCategoryToNodeList(List<Category> categories) {
        List<CategoryCheckItemNode> nodes = new ArrayList<>();
        // Builds one node per category in list order. An empty list gives an empty list, and a
        // null list throws.
        for (Category category : categories) {
            nodes.add(new CategoryCheckItemNode(category.getKey(), category.getName(), category));
        }
        return nodes;
    }

    public static List<CategoryCheckItemNode> convertCheckItemToNodeList(List<CheckItem> items) {
        List<CategoryCheckItemNode> nodes = new ArrayList<>();
        for (CheckItem item : items) {
            // The key and name are copied from the item at conversion, so later changes to the
            // item's name do not reach the node.
            nodes.add(new CategoryCheckItemNode(item.getKey(), item.getName(), item));
        }
        return nodes;
    }
}
