package com.lorvevia.ergedd.data.track;

import java.util.LinkedHashMap;

/**
 * The parameters of one tracked event, a map kept in the order the keys were added; made with
 * the Builder.
 */
public class TrackerBE extends LinkedHashMap<String, Object> {

    public static class Builder {
        private final TrackerBE params = new TrackerBE();

        public Builder add(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * A copy, so the builder can go on to make further variants of the same event.
         */
        public TrackerBE build() {
            TrackerBE copy = new TrackerBE();
            copy.putAll(params);
            return copy;
        }
    }
}
