package cn.nordalix.house.domain.notice;

/** A person of an issue notice: 10 checker, 20 repairer. */
public class NoticeIssueRole {
    private Long user_id;
    private String user_name;
    private int role_type;

    public Long getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getRole_type() {
        return role_type;
    }
}
