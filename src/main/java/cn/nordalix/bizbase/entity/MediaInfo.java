package cn.nordalix.bizbase.entity;

/** A photo or video of an issue: its local file, or its address on the server. */
public class MediaInfo {
    private String path;
    private String url;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }
}
