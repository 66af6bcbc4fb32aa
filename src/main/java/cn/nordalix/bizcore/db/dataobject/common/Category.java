package cn.nordalix.bizcore.db.dataobject.common;

/** A category of check items; father_key is empty for a top category. */
public class Category {
    private String key;
    private String name;
    private String father_key;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getFather_key() {
        return father_key;
    }
}
