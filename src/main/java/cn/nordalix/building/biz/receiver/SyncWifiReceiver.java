/*
 * Reacts to connectivity broadcasts by starting a building sync when Wi-Fi is connected.
 * Otherwise, if a sync is running and syncing is limited to Wi-Fi, it reports error "E208" to
 * SyncStateManager. Both conditions must hold, so a non-Wi-Fi change while idle, or while syncing
 * is allowed on any network, does nothing.
 */
package cn.nordalix.building.biz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.nordalix.bizcrash.exception.BizException;
import cn.nordalix.bizcrash.exception.BizExceptionFactory;
import cn.nordalix.building.biz.sync.BuildingSyncManager;
import cn.nordalix.building.biz.sync.SyncStateManager;
import cn.nordalix.util.common.NetworkUtil;

public class SyncWifiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtil.isWifiConnected(context)) {
            // 当切换到wifi网络时自动开启同步
            BuildingSyncManager.getInstance().startSync();
        } else {
            // 非wifi网络下报告同步错误
            if (SyncStateManager.getInstance().isSyncing() && SyncStateManager.getInstance().isWifiOnly()) {
                // The factory gets the error code plus an Exception with an empty message. The
                // code string is what identifies this failure.
                BizException e = BizExceptionFactory.create("E208", new Exception(""));
                SyncStateManager.getInstance().reportError(e);
            }
        }
    }
}
