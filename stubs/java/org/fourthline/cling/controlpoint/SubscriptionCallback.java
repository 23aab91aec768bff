// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): an event subscription to a service and its callbacks.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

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

    /** No transport reaches a device here, so the subscription fails. */
    @Override
    public synchronized void run() {
        failed(null, new UpnpResponse(404, "Not Found"), null, "Device not reachable");
    }

    /** Ends an established subscription; without one there is nothing to end. */
    public synchronized void end() {
        if (subscription == null) return;
        GENASubscription s = subscription;
        subscription = null;
        ended(s, null, null);
    }

    protected abstract void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg);

    protected abstract void established(GENASubscription subscription);

    protected abstract void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus);

    protected abstract void eventReceived(GENASubscription subscription);

    protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);
}
