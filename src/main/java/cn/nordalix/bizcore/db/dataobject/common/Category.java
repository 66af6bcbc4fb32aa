package cn.nordalix.bizcore.db.dataobject.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A category of check items; father_key is empty for a top category. */
public class Category {
    private String key;
    private String name;
    private String father_key;
    /** The categories below it, where a tree was built. */
    private transient List<Category> children;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getFather_key() {
        return father_key;
    }

    public void setChildren(List<Category> children) {
        this.children = children;
    }

    /** The categories below it, in key order. */
    public List<Category> getSortedChildren() {
        List<Category> sorted = new ArrayList<>(children == null ? new ArrayList<Category>() : children);
        Collections.sort(sorted, (a, b) -> a.getKey().compareTo(b.getKey()));
        return sorted;
    }
}
