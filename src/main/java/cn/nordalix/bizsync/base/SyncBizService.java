package cn.nordalix.bizsync.base;

import android.content.Context;

import cn.nordalix.bizsync.entity.SyncConfig;

/** A step of a sync plan: init, setHostAndToken, prepare, then start, which runs it to its end. */
public interface SyncBizService {
    void init(Context context);

    void setHostAndToken(String host, String token);

    void prepare(SyncConfig config);

    void start();

    /** Ends a running start early. */
    default void stop() {
    }
}
