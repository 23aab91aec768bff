// Stand-in for GeYan one-key login SDK (vendor SDK, not served): init settings and their builder.
package com.g.gysdk;

import android.content.Context;

public class GyConfig {
    final Context context;
    final boolean preLoginUseCache;
    final boolean debug;
    final boolean eLoginDebug;
    final String channel;
    final GyCallBack callBack;

    private GyConfig(Builder b) {
        context = b.context;
        preLoginUseCache = b.preLoginUseCache;
        debug = b.debug;
        eLoginDebug = b.eLoginDebug;
        channel = b.channel;
        callBack = b.callBack;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private boolean preLoginUseCache;
        private boolean debug;
        private boolean eLoginDebug;
        private String channel;
        private GyCallBack callBack;

        Builder(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        public Builder preLoginUseCache(boolean use) {
            preLoginUseCache = use;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder eLoginDebug(boolean debug) {
            eLoginDebug = debug;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder callBack(GyCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public GyConfig build() {
            return new GyConfig(this);
        }
    }
}
