// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): an event subscription to a service and the last values it received.
package org.fourthline.cling.model.gena;

import org.fourthline.cling.model.meta.Service;

import java.util.LinkedHashMap;
import java.util.Map;

public class GENASubscription<S extends Service> {
    private final S service;
    private final int requestedDurationSeconds;
    private final Map<String, Object> currentValues = new LinkedHashMap<>();

    public GENASubscription(S service, int requestedDurationSeconds) {
        this.service = service;
        this.requestedDurationSeconds = requestedDurationSeconds;
    }

    public S getService() {
        return service;
    }

    public int getRequestedDurationSeconds() {
        return requestedDurationSeconds;
    }

    public Map<String, Object> getCurrentValues() {
        return currentValues;
    }
}
