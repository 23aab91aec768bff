/*
 * Generic envelope for service answers; isSuccess looks only at whether the code equals 200,
 * whatever the message or data hold.
 */
package com.lorvevia.ergedd.api;

import java.io.Serializable;

/**
 * The envelope every service answers with: {"code": 200, "message": "...", "data": ...}.
 */
public class ApiResponse<T> implements Serializable {
    /**
     * EGGsonConverterFactory also compares against this value to choose between full parsing and
     * reading only code and message.
     */
    public static final int CODE_SUCCESS = 200;

    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * 判断请求是否成功
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
