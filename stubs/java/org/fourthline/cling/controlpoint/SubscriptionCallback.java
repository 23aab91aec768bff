// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): an event subscription to a service and its callbacks.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.renderer.StandInRenderer;

@SuppressWarnings("rawtypes")
public abstract class SubscriptionCallback implements Runnable {
    protected final Service service;
    protected final Integer requestedDurationSeconds;
    private ControlPoint controlPoint;
    private GENASubscription subscription;

    protected SubscriptionCallback(Service service) {
        this(service, 1800);
    }

    protected SubscriptionCallback(Service service, int requestedDurationSeconds) {
        this.service = service;
        this.requestedDurationSeconds = requestedDurationSeconds;
    }

    public Service getService() {
        return service;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    public GENASubscription getSubscription() {
        return subscription;
    }

    /** Subscribes to a service of the renderer on this machine (StandInRenderer); no other device is reached. */
    @Override
    public synchronized void run() {
        if (StandInRenderer.INSTANCE.owns(service)) {
            subscription = new GENASubscription(service, requestedDurationSeconds);
            established(subscription);
            StandInRenderer.INSTANCE.subscribe(this, subscription);
            return;
        }
        failed(null, new UpnpResponse(404, "Not Found"), null, "Device not reachable");
    }

    /** Ends an established subscription; without one there is nothing to end. */
    public synchronized void end() {
        StandInRenderer.INSTANCE.unsubscribe(this);
        if (subscription == null) return;
        GENASubscription s = subscription;
        subscription = null;
        ended(s, null, null);
    }

    /** An event of the subscribed service arrives (GENA notify). */
    public void deliver(GENASubscription subscription) {
        eventReceived(subscription);
    }

    protected abstract void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg);

    protected abstract void established(GENASubscription subscription);

    protected abstract void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus);

    protected abstract void eventReceived(GENASubscription subscription);

    protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);
}
