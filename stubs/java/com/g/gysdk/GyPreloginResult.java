// Stand-in for GeYan one-key login SDK (vendor SDK, not served): the result of a pre-login (operator, masked
// number, the operator's privacy terms).
package com.g.gysdk;

public class GyPreloginResult {
    private final String operator;
    private final String number;
    private final String privacyName;
    private final String privacyUrl;
    private final long expireAt;

    public GyPreloginResult(String operator, String number, String privacyName, String privacyUrl, long expireAt) {
        this.operator = operator;
        this.number = number;
        this.privacyName = privacyName;
        this.privacyUrl = privacyUrl;
        this.expireAt = expireAt;
    }

    public String getOperator() {
        return operator;
    }

    public String getNumber() {
        return number;
    }

    public String getPrivacyName() {
        return privacyName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public boolean isValid() {
        return System.currentTimeMillis() < expireAt;
    }
}
