/*
 * Identifies one ad placement by app ID and code ID, plus whether the splash skip text is shown.
 * The load methods validate these values: an empty appId or codeId makes them report an error
 * instead of fetching.
 */
package com.dalnotra.myminiadsdk;

public class MYMiniAdSlot {

    private String appId;

    private String codeId;

    /**
     * The constructor always overwrites this initializer, so the true default never survives
     * construction.
     */
    private boolean isShowSkip = true;


    public MYMiniAdSlot(String appId, String codeId, boolean isShowSkip) {
        this.appId = appId;
        this.codeId = codeId;
        this.isShowSkip = isShowSkip;
    }

    public String getAppId() {
        return appId;
    }

    public String getCodeId() {
        return codeId;
    }

    public boolean isShowSkip() {
        return isShowSkip;
    }

    /**
     * isShowSkip here defaults to false, so a slot built without setShowSkip hides the splash skip
     * text, unlike the outer field's initializer.
     */
    public static class Builder {
        private String appId;

        private String codeId;

        private boolean isShowSkip;

        public MYMiniAdSlot build() {
            return new MYMiniAdSlot(appId, codeId, isShowSkip);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setShowSkip(boolean showSkip) {
            isShowSkip = showSkip;
            return this;
        }
    }
}
