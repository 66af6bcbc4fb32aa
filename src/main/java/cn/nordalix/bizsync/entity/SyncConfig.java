package cn.nordalix.bizsync.entity;

import android.os.Bundle;

import cn.nordalix.bizsync.base.SyncProcess;

/** What a sync service needs to run: its name, who hears of its progress and end, and its params. */
public class SyncConfig {
    private final String serviceName;
    private final SyncProcess.Listener listener;
    private final SyncProcess.Callback callback;
    private final Bundle params;

    public SyncConfig(String serviceName, SyncProcess.Listener listener, SyncProcess.Callback callback, Bundle params) {
        this.serviceName = serviceName;
        this.listener = listener;
        this.callback = callback;
        this.params = params;
    }

    public String serviceName() {
        return serviceName;
    }

    public SyncProcess.Listener listener() {
        return listener;
    }

    public SyncProcess.Callback callback() {
        return callback;
    }

    public Bundle params() {
        return params;
    }
}
