/*
 * A plain holder of an issue's category, check item, text, deadline, status and upload flag. Only
 * content has a setter, so the other fields can only be read through this class.
 */
package cn.nordalix.bizcore.db.dataobject.house;

/** An issue of the house module; upload_flag is 1 while it has changes to upload. */
public class HouseIssue {
    private String category_key;
    private String check_item_key;
    private String content;
    private Long plan_end_on;
    private Integer status;
    /**
     * A boxed Integer that may be null, so compare it with equals, not ==, before treating it as
     * 1.
     */
    private Integer upload_flag;

    public String getCategory_key() {
        return category_key;
    }

    public String getCheck_item_key() {
        return check_item_key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getPlan_end_on() {
        return plan_end_on;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getUpload_flag() {
        return upload_flag;
    }
}
