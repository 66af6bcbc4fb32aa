package cn.nordalix.bizcore.db.dataobject.common;

/** A person of the user's teams. */
public class User {
    private Long id;
    private String real_name;
    /** The responsible unit (partner company) the person works for, if any. */
    private Long partner_id;
    private String partner_name;

    public Long getId() {
        return id;
    }

    public String getReal_name() {
        return real_name;
    }

    public Long getPartner_id() {
        return partner_id;
    }

    public String getPartner_name() {
        return partner_name;
    }
}
