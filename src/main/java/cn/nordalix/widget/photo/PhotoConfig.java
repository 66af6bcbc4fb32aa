package cn.nordalix.widget.photo;

import cn.nordalix.bizbase.BizBaseApplication;
import cn.nordalix.bizbase.util.PathUtils;

/** Where photos fetched from the server are kept: the app's photo folder. */
public class PhotoConfig {

    public String getSavePath() {
        return PathUtils.getFileDir(BizBaseApplication.getAppContext(), "gongcheng", 1, 1);
    }
}
