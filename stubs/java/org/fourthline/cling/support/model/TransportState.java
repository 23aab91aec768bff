// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): the transport states of an AVTransport service.
package org.fourthline.cling.support.model;

public enum TransportState {
    STOPPED, PLAYING, TRANSITIONING, PAUSED_PLAYBACK, PAUSED_RECORDING, RECORDING, NO_MEDIA_PRESENT, CUSTOM;

    public static TransportState valueOrCustom(String s) {
        try {
            return valueOf(s.toUpperCase());
        } catch (Exception e) {
            return CUSTOM;
        }
    }
}
