/*
 * Declares the one Retrofit endpoint that fetches the ad configuration, asking that the response
 * not be stored in any cache.
 */
package com.dalnotra.myadsdk.api;

import com.dalnotra.myadsdk.model.AdApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ApiService {

    /**
     * 获取聚合广告配置
     */
    @GET("v1/ad/config")
    @Headers({"Cache-Control:no-store"})
    Call<AdApiResponse> getAdConfig();


}
