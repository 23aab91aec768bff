package com.lorvevia.ergedd.base;

/**
 * Posted on EventBus by NetworkReceiver when connectivity changes. networkType is a
 * ConnectivityManager.TYPE_* value, or -1 without a network.
 */
public class NetworkChangedEvent {
    private final boolean connected;
    private final int networkType;

    public NetworkChangedEvent(boolean connected, int networkType) {
        this.connected = connected;
        this.networkType = networkType;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getNetworkType() {
        return networkType;
    }
}
