package com.dalnotra.myminiadsdk.listener;

import java.util.Map;

/**
 * Extra parameters the host app passes with each ad request: headers and the device's OAID.
 */
public interface AdRequestParsmsListener {
    String getOaid();

    Map<String, String> getHeaders();
}
