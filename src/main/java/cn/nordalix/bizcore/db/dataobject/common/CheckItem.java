package cn.nordalix.bizcore.db.dataobject.common;

/** A check item of a category, with the standard it is checked against. */
public class CheckItem {
    private String key;
    private String name;
    private String category_key;
    private String standard;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getCategory_key() {
        return category_key;
    }

    public String getStandard() {
        return standard;
    }
}
