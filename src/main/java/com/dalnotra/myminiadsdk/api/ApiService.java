/*
 * Declares the Retrofit endpoints with caching disabled. Each one carries a Header-Flag header
 * that tells HeaderInterceptor whether to add device headers.
 */
package com.dalnotra.myminiadsdk.api;

import com.dalnotra.myminiadsdk.constant.ConfigConstant;
import com.dalnotra.myminiadsdk.model.AdApiResponse;
import com.dalnotra.myminiadsdk.model.AdModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * @ClassName: ApiService
 * @Description: retrofit接口类
 */
public interface ApiService {

    @Headers({"Cache-Control:no-store", ConfigConstant.HEADER_FLAG_KEY + ":" + ConfigConstant.HEADER_FLAG_VALUE_TRUE})
    @GET("v1/ad/data")
    Call<AdApiResponse<List<AdModel>>> getAdNativeConfig(@Query("sid") String sid, @Query("aid") String aid);

    @Headers({"Cache-Control:no-store", ConfigConstant.HEADER_FLAG_KEY + ":" + ConfigConstant.HEADER_FLAG_VALUE_FALSE})
    @GET()
    Call<Void> tracker(@Url String successUrl);


}
