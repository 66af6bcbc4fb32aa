package cn.nordalix.building.domain.biz;

/** A recorded audio clip of an issue: its file, its md5 (its name once saved) and when it was made. */
public class AudioInfo {
    private String path;
    private String md5;
    private Long createTime;
    private boolean sync_flag;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /** Uploaded already, so it can't be deleted here. */
    public boolean isSync_flag() {
        return sync_flag;
    }

    public void setSync_flag(boolean sync_flag) {
        this.sync_flag = sync_flag;
    }
}
