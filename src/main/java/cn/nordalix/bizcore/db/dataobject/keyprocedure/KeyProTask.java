package cn.nordalix.bizcore.db.dataobject.keyprocedure;

/** A key-procedure task: one procedure of a category to be checked in a project. */
public class KeyProTask {
    private Long id;
    private Long project_id;
    private String name;
    private String category_key;

    public Long getId() {
        return id;
    }

    public Long getProject_id() {
        return project_id;
    }

    public String getName() {
        return name;
    }

    public String getCategory_key() {
        return category_key;
    }
}
