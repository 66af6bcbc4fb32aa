/*
 * init stores static configuration that start and handleNotificationClick read without checks, so
 * it must run first. The singleton holds the application context and is rebuilt whenever
 * getInstance sees a different one. After registration, onRegisterSuccess ties the stored user id
 * to the push account. A tapped notification starts the class named at init in a new task.
 */
package cn.nordalix.bizbase.util.push;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;

import cn.nordalix.bizbase.login.LoginInfo;
import cn.nordalix.bizbase.util.push.base.config.PushIdConfig;
import cn.nordalix.bizbase.util.push.xiaomi.config.XiaomiConfig;
import cn.nordalix.util.log.Logger;

/**
 * Registers the app with the push service, binds the logged-in user to it, and opens the launch
 * activity when a notification is tapped.
 */
public class PushManager {
    private static XiaomiConfig xiaomiConfig;
    private static PushIdConfig pushIdConfig;
    private static String launchActivity;
    private static PushManager instance;
    private final Context context;
    private boolean debug;

    private PushManager(Context context) {
        // The application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static void init(XiaomiConfig xiaomi, PushIdConfig ids, String launchActivityClassName) {
        xiaomiConfig = xiaomi;
        pushIdConfig = ids;
        launchActivity = launchActivityClassName;
    }

    public static synchronized PushManager getInstance(Context context) {
        // Compared by identity, which rebuilds the singleton, and drops its debug flag, when the
        // context changes.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushManager(context);
        }
        return instance;
    }

    public void start() {
        MiPushClient.registerPush(context, xiaomiConfig.getAppId(), xiaomiConfig.getAppKey());
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Binds the logged-in user, so that the server can push to that account. */
    public void onRegisterSuccess() {
        Long userId = LoginInfo.getInstance().getUserId();
        if (userId != null) {
            // The id becomes the account as text, e.g. 42 becomes "42"; with no logged-in user
            // nothing is bound.
            MiPushClient.setUserAccount(context, String.valueOf(userId), null);
        }
    }

    public void handleNotificationClick() {
        if (debug) {
            // The debug flag only adds this log line.
            Logger.info("open " + launchActivity);
        }
        Intent intent = new Intent().setClassName(context, launchActivity);
        // Needed because the start comes from an application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
