package cn.nordalix.bizcore.db.dataobject.polling;

/** A photo taken in an inspection task, waiting to be classified into an issue (status 0) or classified (1). */
public class PhotoDispatch {
    private final String md5;
    private final String path;

    public PhotoDispatch(String md5, String path) {
        this.md5 = md5;
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }
}
