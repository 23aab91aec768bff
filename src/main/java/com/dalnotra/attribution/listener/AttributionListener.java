package com.dalnotra.attribution.listener;

/**
 * Results of the attribution SDK: the install's channel, and each reported event.
 */
public interface AttributionListener {
    void onAttrSuccess(String channel);

    void onAttrFail(String channel);

    void onEventSuccess(String event);

    void onEventFail(String event);
}
