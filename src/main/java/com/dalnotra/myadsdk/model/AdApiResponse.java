package com.dalnotra.myadsdk.model;

/**
 * The ad config server's envelope: code, msg and the config.
 */
public class AdApiResponse {
    private int code;
    private String msg;
    private AdModel data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public AdModel getData() {
        return data;
    }
}
