package cn.nordalix.bizcore.entity.biz;

import java.io.Serializable;
import java.util.List;

/** A tab of the person picker: its title and the people it lists (JSON lists of roles). */
public class SelectPersonTagInfo implements Serializable {
    private final String title;
    private final List<String> data;

    public SelectPersonTagInfo(String title, List<String> data) {
        this.title = title;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getData() {
        return data;
    }
}
