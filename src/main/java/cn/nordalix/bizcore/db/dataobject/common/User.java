package cn.nordalix.bizcore.db.dataobject.common;

/** A person of the user's teams. */
public class User {
    private Long id;
    private String real_name;

    public Long getId() {
        return id;
    }

    public String getReal_name() {
        return real_name;
    }
}
