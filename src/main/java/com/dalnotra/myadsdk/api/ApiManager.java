/*
 * Builds one Retrofit client per ApiManager on first use and creates service proxies from it for
 * the ad configuration API. The OkHttp client adds headers from the config's callback to every
 * request and retries on connection failure. Retrofit tries converters in the order they were
 * added, so scalars handles plain String and primitive bodies before Gson handles the rest.
 */
package com.dalnotra.myadsdk.api;

import android.content.Context;

import com.dalnotra.myadsdk.MYAdConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiManager {

    private Context context;
    private MYAdConfig myAdConfig;
    public Retrofit retrofit;

    public ApiManager(Context context, MYAdConfig myAdConfig) {
        this.context = context;
        this.myAdConfig = myAdConfig;

    }

    private <T>T createService(Class<T> service) {
        // The base URL and header callback are read from myAdConfig only here, on the first call;
        // later calls reuse the cached retrofit.
        if (retrofit == null) {
            /**
             * Retrofit中创建okHttpCLient对象
             * 由Retrofit调用,创建代表Retrofit接口的动态代理对象
             */
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor(myAdConfig.getParsmsCallBack()))
                    .retryOnConnectionFailure(true)
                    .build();


            retrofit = new Retrofit.Builder()
                    .baseUrl(myAdConfig.getUrl())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        return retrofit.create(service);

    }

    public ApiService getApiService() {
        return createService(ApiService.class);
    }

}
