package com.dalnotra.myadsdk.model;

/**
 * An exit ad got ready: when, the network's ad object, and the model it came from.
 */
public class AdExitResponse {
    public long timestamp;
    public Object nativeResponse;
    public AdItemModel adItemModel;

    public AdExitResponse(long timestamp, Object nativeResponse, AdItemModel adItemModel) {
        this.timestamp = timestamp;
        this.nativeResponse = nativeResponse;
        this.adItemModel = adItemModel;
    }
}
