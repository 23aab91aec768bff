// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): a parsed LastChange event.
package org.fourthline.cling.support.lastchange;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LastChange {
    private final Map<Integer, List<EventedValue>> instances;

    public LastChange(LastChangeParser parser, String xml) throws Exception {
        instances = parser.parse(xml);
    }

    public <EV extends EventedValue> EV getEventedValue(int instanceID, Class<EV> type) {
        List<EventedValue> values = instances.get(instanceID);
        if (values == null) return null;
        for (EventedValue v : values) {
            if (type.isInstance(v)) return (EV) v;
        }
        return null;
    }

    public Map<Integer, List<EventedValue>> getInstances() {
        return Collections.unmodifiableMap(instances);
    }

    @Override
    public String toString() {
        // Prints the parsed map, where Cling's LastChange.toString gives the event back as
        // LastChange XML.
        return "LastChange" + instances;
    }
}
