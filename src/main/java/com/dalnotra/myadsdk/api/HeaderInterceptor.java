/*
 * Copies caller-supplied headers onto every request sent through the OkHttp client it is installed
 * on. The map is read from the callback on each request, so header changes apply without
 * rebuilding the client.
 */
package com.dalnotra.myadsdk.api;

import com.dalnotra.myadsdk.MYAdRequestParsmsCallBack;

import java.io.IOException;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {


    public MYAdRequestParsmsCallBack parsmsCallBack;

    public HeaderInterceptor(MYAdRequestParsmsCallBack paramCallBack) {
        parsmsCallBack = paramCallBack;

    }

    @Override
    public Response intercept(Chain chain) throws IOException {

            /*
            添加公共请求头header
         */
        Request.Builder builder = chain.request().newBuilder();

        // With no callback or a null map the request goes out unchanged; addHeader keeps any
        // header of the same name already present, so both values are sent.
        if (parsmsCallBack != null && parsmsCallBack.getHeaders() != null) {
            Set<String> keys = parsmsCallBack.getHeaders().keySet();
            for (String key : keys) {
                builder.addHeader(key, parsmsCallBack.getHeaders().get(key));
            }

        }

        return chain.proceed(builder.build());
    }
}
