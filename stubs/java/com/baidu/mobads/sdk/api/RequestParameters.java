// Stand-in for the Baidu Mobads SDK: a network with no ad to give; loads end in the failure callback.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {
    public final Map<String, String> extras;

    RequestParameters(Map<String, String> extras) {
        this.extras = extras;
    }

    public static class Builder {
        private final Map<String, String> extras = new HashMap<>();

        public Builder downloadAppConfirmPolicy(int policy) { return this; }
        public Builder addExtra(String key, String value) { extras.put(key, value); return this; }
        public RequestParameters build() { return new RequestParameters(extras); }
    }
}
