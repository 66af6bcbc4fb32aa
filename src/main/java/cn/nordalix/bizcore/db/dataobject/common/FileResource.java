package cn.nordalix.bizcore.db.dataobject.common;

/** A local file, its md5 and the server's address of it. */
public class FileResource {
    private final String path;
    private final String md5;
    private final String url;

    public FileResource(String path, String md5, String url) {
        this.path = path;
        this.md5 = md5;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }
}
