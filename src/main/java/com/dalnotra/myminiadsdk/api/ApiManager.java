/*
 * Builds one Retrofit client on first use and offers the two network calls the SDK makes: fetching
 * a list of ads for a slot and firing tracking URLs. Every request passes through
 * HeaderInterceptor, which adds device headers only to requests that ApiService flags for it. Ad
 * fetch results go to the caller's ApiBaseListener, while tracking results are ignored.
 */
package com.dalnotra.myminiadsdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.dalnotra.myminiadsdk.MYMiniAdConfig;
import com.dalnotra.myminiadsdk.model.AdModel;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * @ClassName: ApiManager
 */
public class ApiManager {

    /**
     * Stays null until the first createService call, then is reused so the OkHttp client and its
     * interceptors are built once per ApiManager.
     */
    public Retrofit retrofit;
    private Context context;
    private MYMiniAdConfig myAdConfig;

    public ApiManager(Context context, MYMiniAdConfig myAdConfig) {
        this.context = context;
        this.myAdConfig = myAdConfig;
    }

    private <T> T createService(Class<T> service) {
        if (retrofit == null) {
            // OkHttp runs application interceptors in the order they are added. The second
            // interceptor therefore sees the request after HeaderInterceptor has removed the flag
            // header and added device headers.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    // 设置请求头
                    .addInterceptor(new HeaderInterceptor(context, myAdConfig))
                    // 失败后重连接
                    .retryOnConnectionFailure(true)
                    .addInterceptor(app.api.client.InterceptorHolder.interceptor)
                    .build();
            // The scalars converter is registered before Gson, so String and primitive bodies are
            // handled by it and other types fall through to Gson.
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://ads.example/api/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        return retrofit.create(service);
    }

    private ApiService getApiService() {
        return createService(ApiService.class);
    }

    public void getAdNativeConfig(String sid, String aid, ApiBaseListener<List<AdModel>> listener) {
        getApiService().getAdNativeConfig(sid, aid)
                .enqueue(listener);
    }

    public void tracker(String successUrl) {

        // Null or empty URLs are skipped, so no request is made.
        if (TextUtils.isEmpty(successUrl)) {
            return;
        }

        // Every __TS__ occurrence becomes the current epoch time in milliseconds, written as
        // decimal digits.
        successUrl = successUrl.replace("__TS__", System.currentTimeMillis() + "");

        getApiService().tracker(successUrl)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // do nothing

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // do nothing
                    }
                });
    }

}
