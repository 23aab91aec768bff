/*
 * A Runnable that performs one HTTP GET and, when a callback is set, reports the outcome on the
 * main thread. A 200 response is read into one string and passed to onSuccess, or reported as an
 * error if empty; any other status and any URL, protocol or I/O exception becomes onError. Without
 * a callback the request is still sent and its result ignored, which is how tracking beacons use
 * it.
 */
package com.lorvevia.track.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class ApiRequest implements Runnable {
    private String url;
    /**
     * Optional; null means the result is not reported.
     */
    private ApiResponse response;
    private boolean logEnable;

    public ApiRequest(String url) {
        this.url = url;
    }

    public ApiRequest(String url, ApiResponse response) {
        this.url = url;
        this.response = response;
    }

    public ApiResponse getResponse() {
        return response;
    }

    public void setResponse(ApiResponse response) {
        this.response = response;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        URL tempUrl = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuilder resultStr = new StringBuilder();
        HttpURLConnection urlConnection = null;
        try {
            tempUrl = new URL(this.url);
            // Connect timeout is 10 seconds, and caching is off so each request reaches the
            // server.
            urlConnection = (HttpURLConnection) tempUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestProperty("User-Agent", "kidvid_track_sdk_android");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setUseCaches(false);
            urlConnection.connect();
            if (logEnable) {
                // getResponseCode blocks until the status line arrives and throws IOException on
                // failure, which lands in the IOException branch.
                Log.i(ApiManager.LOG_TAG, "getResponseCode:" + urlConnection.getResponseCode());
            }
            if (urlConnection.getResponseCode() == 200) {
                inputStream = urlConnection.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);
                String tempLine;
                // readLine drops line breaks, so a multi-line body is joined without separators,
                // e.g. "a\nb" yields "ab".
                while ((tempLine = reader.readLine()) != null) {
                    resultStr.append(tempLine);
                }
                reader.close();
                String result = resultStr.toString();
                if (response != null) {
                    // A 200 with an empty body is reported as onError(-1, "response is empty")
                    // rather than onSuccess.
                    if (TextUtils.isEmpty(result)) {
                        mHandler.post(() -> notifyEmptyResponse());
                    } else {
                        mHandler.post(() -> notifySuccess(result));
                    }
                }

            } else {
                // Like the others, this callback is posted to the main looper.
                if (response != null) {
                    // Status and message are read here on the worker thread so the posted callback
                    // only uses captured plain values.
                    final int code = urlConnection.getResponseCode();
                    final String message = urlConnection.getResponseMessage();
                    mHandler.post(() -> response.onError(code, message));
                }
                // Nothing reads the error body, so the connection is closed instead of kept alive.
                urlConnection.disconnect();
            }
        } catch (MalformedURLException e) {
            // Each exception maps to onError with code -1 and the exception's text;
            // MalformedURLException and ProtocolException are caught before IOException because
            // both extend it.
            if (response != null) {
                mHandler.post(() -> notifyMalformedUrlError(e));
            }
        } catch (ProtocolException e) {
            if (response != null) {
                mHandler.post(() -> notifyProtocolError(e));
            }
        } catch (IOException e) {
            if (response != null) {
                mHandler.post(() -> notifyIoError(e));
            }
        } finally {
            // Closes the reader even when reading throws; closing it again after the earlier close
            // has no effect.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Static handler on the main looper shared by all requests, so every callback runs on the UI
     * thread in post order.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * -1 marks errors that carry no HTTP status.
     */
    private void notifyEmptyResponse() {
        response.onError(-1, "response is empty");
    }

    private void notifySuccess(String result) {
        response.onSuccess(result);
    }

    private void notifyMalformedUrlError(MalformedURLException e) {
        response.onError(-1, e.toString());
    }

    private void notifyProtocolError(ProtocolException e) {
        response.onError(-1, e.toString());
    }

    private void notifyIoError(IOException e) {
        response.onError(-1, e.toString());
    }
}
