// Stand-in for the Pangle (ByteDance/CSJ) ad SDK: a network with no ad to give; loads end in the error callback.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public final String codeId;

    AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }
        public Builder setSupportDeepLink(boolean b) { return this; }
        public Builder setImageAcceptedSize(int w, int h) { return this; }
        public Builder setAdCount(int count) { return this; }
        public Builder setExpressViewAcceptedSize(float w, float h) { return this; }
        public AdSlot build() { return new AdSlot(codeId); }
    }
}
