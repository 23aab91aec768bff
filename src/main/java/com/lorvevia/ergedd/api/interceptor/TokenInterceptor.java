package com.lorvevia.ergedd.api.interceptor;

import android.text.TextUtils;

import app.event.LogoutEvent;
import app.notify.UserTokenStore;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the user token in step with the server: a renewed token sent back in the
 * "Authorization" response header replaces the stored one, and a 401 answer to a request that
 * carried a token means the token is no longer valid, so a LogoutEvent is posted.
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String sentToken = request.header("Authorization");
        if (TextUtils.isEmpty(sentToken)) {
            return response;
        }
        if (response.code() == 401) {
            if (!TextUtils.isEmpty(UserTokenStore.getToken())) {
                EventBus.getDefault().post(new LogoutEvent());
            }
            return response;
        }
        String renewed = response.header("Authorization");
        if (!TextUtils.isEmpty(renewed) && !renewed.equals(sentToken)) {
            UserTokenStore.setToken(renewed);
        }
        return response;
    }
}
