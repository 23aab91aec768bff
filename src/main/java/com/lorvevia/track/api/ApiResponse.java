package com.lorvevia.track.api;

/**
 * Result of one ApiRequest: the response body on HTTP 200, else a status (or -1) and a message.
 */
public interface ApiResponse {
    void onSuccess(String result);

    void onError(int statusCode, String errMsg);
}
