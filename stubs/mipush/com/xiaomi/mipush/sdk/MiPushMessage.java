// Stand-in for the Xiaomi push SDK's message class (the SDK is not served).
package com.xiaomi.mipush.sdk;

import android.content.Intent;

public class MiPushMessage {
    private String content;

    static MiPushMessage from(Intent intent) {
        MiPushMessage message = new MiPushMessage();
        message.content = intent.getStringExtra("content");
        return message;
    }

    public String getContent() {
        return content;
    }
}
