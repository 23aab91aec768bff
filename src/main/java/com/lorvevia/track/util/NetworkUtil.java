/*
 * Reports whether the device has a connected network, and of which kind, by reading the active
 * NetworkInfo from the connectivity service. Each public check fetches that info again, so every
 * answer reflects the moment of the call.
 */
package com.lorvevia.track.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * A failed service lookup or a missing manager yields null, which every caller reads as not
     * connected.
     */
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiOk(Context context) {
        return isWifi(context);
    }

    /**
     * Connected over the mobile (cellular) network.
     */
    public static boolean isCellOk(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is examined, so this answers false whenever Wi-Fi is the active
        // one.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
