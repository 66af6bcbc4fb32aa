package cn.nordalix.widget.photo;

/** How a photo grid behaves: an editable grid adds and deletes photos. */
public class PhotoGridConfig {
    private boolean editable;

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
