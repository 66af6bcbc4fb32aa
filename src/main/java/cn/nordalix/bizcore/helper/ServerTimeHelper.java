package cn.nordalix.bizcore.helper;

import cn.nordalix.util.common.TimeUtils;

/** The time the app takes as the server's now. */
public class ServerTimeHelper {

    public static long getServerTime() {
        return TimeUtils.currentTimeMillis();
    }
}
