// Stand-in for a TV on the network (a UPnP MediaRenderer that Cling would find): one renderer on this machine. A search
// finds it; it takes the AVTransport actions the app sends (SetAVTransportURI, Play, Pause, Stop, Seek,
// GetPositionInfo), checks that the media URL answers, counts its position on the clock while playing, and sends
// LastChange events with its TransportState to the subscriptions made to it.
package org.fourthline.cling.renderer;

import android.os.SystemClock;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.model.TransportState;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public final class StandInRenderer {
    public static final StandInRenderer INSTANCE = new StandInRenderer();

    public final RemoteDevice device = new RemoteDevice(new DeviceIdentity("uuid:stand-in-renderer-1"),
            new DeviceDetails("客厅电视"), new RemoteService[] {
                    new RemoteService(new UDAServiceType("MediaRenderer")),
                    new RemoteService(new UDAServiceType("AVTransport")),
                    new RemoteService(new UDAServiceType("ConnectionManager"))}, null);

    private final List<SubscriptionCallback> subscribers = new ArrayList<>();
    private TransportState state = TransportState.NO_MEDIA_PRESENT;
    private String uri;
    private String metadata;
    private long basePosition;
    private long startedAt;

    private StandInRenderer() {
    }

    public boolean owns(Service service) {
        return service != null && service.getDevice() == device;
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getMetadata() {
        return metadata;
    }

    public synchronized TransportState getState() {
        return state;
    }

    /** Position in milliseconds. */
    public synchronized long getPosition() {
        // While PLAYING the position keeps growing with the clock and never stops at the media's
        // end, where a real renderer would reach the end and stop.
        return state == TransportState.PLAYING ? basePosition + SystemClock.uptimeMillis() - startedAt : basePosition;
    }

    /** Carries out one action; answers its failure text, or null when done. */
    public String invoke(ActionInvocation invocation) {
        TransportState changed = null;
        synchronized (this) {
            // The InstanceID input, which every AVTransport action carries, is never read, so all
            // calls act on the one transport.
            switch (invocation.getActionName()) {
                case "SetAVTransportURI": {
                    String next = (String) invocation.getInputMap().get("CurrentURI");
                    if (!reachable(next)) return "716 Resource not found: " + next;
                    uri = next;
                    metadata = (String) invocation.getInputMap().get("CurrentURIMetaData");
                    basePosition = 0;
                    if (state != TransportState.STOPPED) changed = state = TransportState.STOPPED;
                    break;
                }
                case "Play":
                    if (uri == null) return "701 Transition not available";
                    if (state != TransportState.PLAYING) {
                        startedAt = SystemClock.uptimeMillis();
                        changed = state = TransportState.PLAYING;
                    }
                    break;
                case "Pause":
                    if (state != TransportState.PLAYING) return "701 Transition not available";
                    basePosition = getPosition();
                    changed = state = TransportState.PAUSED_PLAYBACK;
                    break;
                case "Stop":
                    if (uri == null) return "701 Transition not available";
                    basePosition = 0;
                    if (state != TransportState.STOPPED) changed = state = TransportState.STOPPED;
                    break;
                case "Seek": {
                    if (uri == null) return "701 Transition not available";
                    // Only the Target input is read, as H:MM:SS; the Unit argument of the
                    // AVTransport Seek action is ignored.
                    long target = millis((String) invocation.getInputMap().get("Target"));
                    if (target < 0) return "711 Illegal seek target";
                    basePosition = target;
                    startedAt = SystemClock.uptimeMillis();
                    break;
                }
                case "GetPositionInfo":
                    invocation.setOutput("Track", uri == null ? 0 : 1);
                    // Always 00:00:00, because the media's length is never read, unlike a real
                    // renderer, which reports the track duration.
                    invocation.setOutput("TrackDuration", "00:00:00");
                    invocation.setOutput("TrackMetaData", metadata);
                    invocation.setOutput("TrackURI", uri);
                    invocation.setOutput("RelTime", time(getPosition()));
                    invocation.setOutput("AbsTime", time(getPosition()));
                    break;
                default:
                    return "401 Invalid Action";
            }
        }
        if (changed != null) event(changed);
        return null;
    }

    public void subscribe(SubscriptionCallback callback, GENASubscription subscription) {
        synchronized (this) {
            subscribers.add(callback);
        }
        event(state);
    }

    public synchronized void unsubscribe(SubscriptionCallback callback) {
        subscribers.remove(callback);
    }

    /** Sends the LastChange event of a new TransportState to every subscriber. */
    @SuppressWarnings("unchecked")
    private void event(TransportState newState) {
        // The event carries only TransportState, where a real renderer's LastChange also reports
        // other changed AVTransport variables such as the current URI.
        String lastChange = "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"><InstanceID val=\"0\">"
                + "<TransportState val=\"" + newState.name() + "\"/></InstanceID></Event>";
        List<SubscriptionCallback> to;
        synchronized (this) {
            to = new ArrayList<>(subscribers);
        }
        for (SubscriptionCallback c : to) {
            GENASubscription s = c.getSubscription();
            if (s == null) continue;
            s.getCurrentValues().put("LastChange", lastChange);
            c.deliver(s);
        }
    }

    /** A TV fetches what it is sent: the URL must answer. */
    private static boolean reachable(String url) {
        if (url == null || url.isEmpty()) return false;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("HEAD");
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            int code = c.getResponseCode();
            c.disconnect();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        }
    }

    private static long millis(String hms) {
        try {
            String[] p = hms.split(":");
            return (Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2])) * 1000;
        } catch (Exception e) {
            return -1;
        }
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
