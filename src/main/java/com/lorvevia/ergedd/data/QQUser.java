package com.lorvevia.ergedd.data;

/**
 * The QQ account a QQ sign-in returned.
 */
public class QQUser {
    private String openId;
    private String nickname;

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }
}
