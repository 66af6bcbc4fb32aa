/*
 * An unchangeable pair of app id and key, which PushManager.start passes to
 * MiPushClient.registerPush.
 */
package cn.nordalix.bizbase.util.push.xiaomi.config;

/** The app's Xiaomi push credentials. */
public class XiaomiConfig {
    private final String appId;
    private final String appKey;

    public XiaomiConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
