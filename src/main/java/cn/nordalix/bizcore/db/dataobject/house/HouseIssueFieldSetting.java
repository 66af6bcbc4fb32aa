/*
 * A plain holder of one field's screen settings, with a getter and a setter for each. No code here
 * sorts by order or group_order, filters on select or enforces read_only; these are only values
 * for the code that lays out the screens.
 */
package cn.nordalix.bizcore.db.dataobject.house;

/** An issue field of the house screens: its group, its order and whether it is shown. */
public class HouseIssueFieldSetting {
    private String id;
    private String group_id;
    private String name;
    private String group_name;
    /**
     * order and group_order are primitive ints, so an unset value reads as 0 and is not told apart
     * from a real 0.
     */
    private int order;
    private int group_order;
    /**
     * A primitive boolean, so an unset field reads as not shown.
     */
    private boolean select;
    private boolean read_only;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getGroup_order() {
        return group_order;
    }

    public void setGroup_order(int group_order) {
        this.group_order = group_order;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Uses the get prefix, not is, so bean tools that look for isRead_only will not find this
     * property.
     */
    public boolean getRead_only() {
        return read_only;
    }

    public void setRead_only(boolean read_only) {
        this.read_only = read_only;
    }
}
