package com.lorvevia.ergedd.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.event.NoNetworkEvent;
import de.greenrobot.event.EventBus;

/**
 * Registered by MainActivity for connectivity and Wi-Fi broadcasts. Each broadcast posts the
 * current state as a NetworkChangedEvent; losing the network also posts NoNetworkEvent, which
 * sends the user to the cached videos.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private Boolean lastConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        int type = connected ? info.getType() : -1;
        EventBus.getDefault().post(new NetworkChangedEvent(connected, type));
        // Only a change from connected to disconnected counts; the sticky broadcast delivered at
        // registration does not.
        if (!connected && Boolean.TRUE.equals(lastConnected)) {
            EventBus.getDefault().post(new NoNetworkEvent());
        }
        lastConnected = connected;
    }
}
