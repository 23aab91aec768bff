// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): the evented variables of an AVTransport service (those the code reads).
package org.fourthline.cling.support.avtransport.lastchange;

import org.fourthline.cling.support.lastchange.EventedValue;

public class AVTransportVariable {
    public static class TransportState extends EventedValue<org.fourthline.cling.support.model.TransportState> {
        public TransportState(org.fourthline.cling.support.model.TransportState value) {
            super(value);
        }

        public TransportState(String value) {
            super(org.fourthline.cling.support.model.TransportState.valueOrCustom(value));
        }
    }
}
