package cn.nordalix.bizcore.db.dataobject.common;

import java.io.Serializable;

/** An area of a project: building, floor or apartment. */
public class Area implements Serializable {
    private Long id;
    private String name;
    private Long project_id;
    private String path;
    private String drawing_md5;
    private long father_id;
    private Integer type;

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

    public Long getProject_id() {
        return project_id;
    }

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    /** The ids of the area and those above it, as "/1/11/101/". */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The md5 of the area's plan drawing. */
    public String getDrawing_md5() {
        return drawing_md5;
    }

    public void setDrawing_md5(String drawing_md5) {
        this.drawing_md5 = drawing_md5;
    }

    /** The id of the area above it, 0 for a building. */
    public long getFather_id() {
        return father_id;
    }

    public Integer getType() {
        return type;
    }

    /** The building the area is in: the first id of its path. */
    public Long getRootBuildingId() {
        String[] ids = path == null ? new String[0] : path.replaceAll("^/+", "").split("/");
        return ids.length > 0 && !ids[0].isEmpty() ? Long.valueOf(ids[0]) : id;
    }

    /** The same area: the same id. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Area && id != null && id.equals(((Area) other).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
