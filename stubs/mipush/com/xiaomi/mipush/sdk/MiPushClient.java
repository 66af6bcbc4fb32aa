// Stand-in for the Xiaomi push SDK's client (the SDK is not served). There is no push service
// here: registration and the account binding are only remembered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String account;

    public static void registerPush(Context context, String appId, String appKey) {
        
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        account = userAccount;
    }


    public static String getAccount() {
        return account;
    }
}
