package com.lorvevia.ergedd.api;

import java.io.Serializable;

/**
 * A failed call as the listeners report it: the server's or the HTTP code (0 when there was no
 * response) and a message that can be shown to the user.
 */
public class ApiErrorMessage implements Serializable {
    private final int code;
    private final String message;

    public ApiErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiErrorMessage{code=" + code + ", message='" + message + "'}";
    }
}
