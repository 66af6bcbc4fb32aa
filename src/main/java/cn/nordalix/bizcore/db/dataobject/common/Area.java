package cn.nordalix.bizcore.db.dataobject.common;

/** An area of a project: building, floor or apartment. */
public class Area {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
