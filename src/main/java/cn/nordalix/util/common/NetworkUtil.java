/*
 * Answers whether any network is connected and whether that network is Wi-Fi, both through one
 * helper that returns the active network only while it is connected.
 */
package cn.nordalix.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isConnected(Context context) {
        return connectedNetwork(context) != null;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = connectedNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The active network while it is connected, else null. */
    private static NetworkInfo connectedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as not
        // connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }
}
