// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): LastChange parser for the AVTransport service.
package org.fourthline.cling.support.avtransport.lastchange;

import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.lastchange.LastChangeParser;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class AVTransportLastChangeParser extends LastChangeParser {
    public static final String NAMESPACE_URI = "urn:schemas-upnp-org:metadata-1-0/AVT/";

    private static final Set<Class<? extends EventedValue>> VARIABLES;

    static {
        Set<Class<? extends EventedValue>> s = new HashSet<>();
        // Only TransportState is known here, so other AVTransport variables are dropped; Cling's
        // parser registers all of them.
        s.add(AVTransportVariable.TransportState.class);
        VARIABLES = Collections.unmodifiableSet(s);
    }

    @Override
    protected String getNamespace() {
        return NAMESPACE_URI;
    }

    @Override
    protected Set<Class<? extends EventedValue>> getEventedVariables() {
        return VARIABLES;
    }
}
