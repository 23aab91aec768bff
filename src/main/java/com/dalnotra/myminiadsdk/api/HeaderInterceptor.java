/*
 * Adds identifying headers to outgoing ad requests. Only requests whose Header-Flag equals "1" get
 * them: first the caller-supplied headers and oaid from the config's request-params listener, then
 * the default device headers. Every path removes Header-Flag before proceeding, so the marker
 * never reaches the server.
 */
package com.dalnotra.myminiadsdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.dalnotra.myminiadsdk.MYMiniAdConfig;
import com.dalnotra.myminiadsdk.constant.ConfigConstant;
import com.lorvevia.track.util.DeviceUtil;

import app.core.AppPrefs;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @ClassName: HeaderInterceptor
 * @Description: header拦截器
 */
public class HeaderInterceptor implements Interceptor {

    public Context context;
    public MYMiniAdConfig myAdConfig;

    public HeaderInterceptor(Context context, MYMiniAdConfig myAdConfig) {
        this.context = context;
        this.myAdConfig = myAdConfig;
    }

    /**
     * Replaces rather than appends: any existing header with the key is removed first, and an
     * empty value leaves the header absent. An empty key changes nothing.
     */
    private void setBuilderHeader(Request.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            builder.removeHeader(key);

            if (!TextUtils.isEmpty(value)) {
                builder.addHeader(key, value);
            }

        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            // 获取request
            Headers headers = request.headers();
            // Requests without the flag, or with another value such as the tracker's "2", go on
            // unchanged apart from dropping the flag.
            if (headers == null || !ConfigConstant.HEADER_FLAG_VALUE_TRUE.equals(headers.get(ConfigConstant.HEADER_FLAG_KEY))) {
                Request.Builder builder = request.newBuilder();
                builder.removeHeader(ConfigConstant.HEADER_FLAG_KEY);
                return chain.proceed(builder.build());
            }

            Request.Builder builder = request.newBuilder();
            // 设置调用方提供的header
            if (myAdConfig.getAdRequestParsmsListener() != null) {
                if (myAdConfig.getAdRequestParsmsListener().getHeaders() != null) {
                    // Caller headers are set before the defaults, so a default with the same key,
                    // for example pkg, replaces the caller's value.
                    for (String key : myAdConfig.getAdRequestParsmsListener().getHeaders().keySet()) {
                        setBuilderHeader(builder, key, myAdConfig.getAdRequestParsmsListener().getHeaders().get(key));
                    }
                }

                if (!TextUtils.isEmpty(myAdConfig.getAdRequestParsmsListener().getOaid())) {
                    setBuilderHeader(builder, "oaid", myAdConfig.getAdRequestParsmsListener().getOaid());
                }
            }

            // 设置默认的header
            // The IMEIs are read only once the user has accepted the privacy policy.
            String[] imeis = DeviceUtil.getIMEIPrivacyPolicy(context,
                    () -> AppPrefs.getInstance(context).getBooleanValue("key_user_agreement"));
            setBuilderHeader(builder, "userId", DeviceUtil.getDeviceIds(context));
            setBuilderHeader(builder, "pkg", DeviceUtil.getPackageName(context));
            setBuilderHeader(builder, "channel", myAdConfig.getChannel());
            setBuilderHeader(builder, "osName", "Android");
            setBuilderHeader(builder, "osVersion", DeviceUtil.getOSVersion());
            setBuilderHeader(builder, "appVersion", DeviceUtil.getVersionName(context));
            setBuilderHeader(builder, "modelBrand", DeviceUtil.getModel());
            setBuilderHeader(builder, "androidId", DeviceUtil.getAndroidID(context));
            // Indexes 0 and 1 need an array of at least two entries. A shorter array throws, and
            // the generic catch below then sends the request with no added headers.
            setBuilderHeader(builder, "imei", imeis[0]);
            setBuilderHeader(builder, "imei2", imeis[1]);
            setBuilderHeader(builder, "ua", DeviceUtil.getUA());
            setBuilderHeader(builder, "ip", DeviceUtil.getClientIp(context));

            builder.removeHeader(ConfigConstant.HEADER_FLAG_KEY);
            // 使用处理后的新request
            return chain.proceed(builder.build());
        } catch (IOException e) {
            // Network failures from proceed are rethrown, so the call's onFailure receives them
            // instead of the fallback sending the request again.
            throw e;
        } catch (Exception e) {
            // Any other failure while building headers still sends the request, stripped of the
            // flag but without device headers.
            Request.Builder builder = request.newBuilder();
            builder.removeHeader(ConfigConstant.HEADER_FLAG_KEY);
            return chain.proceed(builder.build());
        }
    }
}
