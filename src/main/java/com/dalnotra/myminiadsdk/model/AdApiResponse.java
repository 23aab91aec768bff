package com.dalnotra.myminiadsdk.model;

/**
 * The ad server's envelope: code (200 is success), msg and data.
 */
public class AdApiResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
