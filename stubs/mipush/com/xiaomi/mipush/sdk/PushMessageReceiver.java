// Stand-in for the Xiaomi push SDK's receiver base class (the SDK is not served). It turns the
// push service's broadcasts into the callbacks below; no push service runs here.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    /** Extra of a RECEIVE_MESSAGE broadcast: "command", "register", "clicked" or "pass_through". */
    public static final String EXTRA_TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, MiPushMessage.from(intent));
        } else if ("command".equals(type)) {
            onCommandResult(context, MiPushCommandMessage.from(intent));
        } else if ("register".equals(type)) {
            MiPushCommandMessage message = MiPushCommandMessage.from(intent);
            onReceiveRegisterResult(context, message);
            onCommandResult(context, message);
        } else if ("clicked".equals(type)) {
            onNotificationMessageClicked(context, MiPushMessage.from(intent));
        } else {
            onReceivePassThroughMessage(context, MiPushMessage.from(intent));
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
