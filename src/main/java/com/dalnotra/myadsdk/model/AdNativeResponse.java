package com.dalnotra.myadsdk.model;

/**
 * A loaded feed ad: when it was loaded and the network's ad object.
 */
public class AdNativeResponse {
    public long timestamp;
    public Object nativeResponse;

    public AdNativeResponse(long timestamp, Object nativeResponse) {
        this.timestamp = timestamp;
        this.nativeResponse = nativeResponse;
    }
}
