package cn.nordalix.bizcore.db.dataobject.keyprocedure;

/** A check item of a key-procedure task, and whether it is confirmed finished (status 1). */
public class KeyProCheckItem {
    private Long task_id;
    private String check_item_key;
    private int status;

    public Long getTask_id() {
        return task_id;
    }

    public String getCheck_item_key() {
        return check_item_key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
