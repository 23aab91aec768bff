/*
 * Retrofit endpoints: one fetches an app's track config JSON by id, the other sends track data as
 * a GET to a caller-built URL.
 */
package com.lorvevia.track.api;

import com.lorvevia.track.model.TrackConfigResModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {

    //获取track api配置
    @GET("config/{app_id}.json")
    Call<TrackConfigResModel> getTrackServiceConfig(@Path("app_id") String app_id);

    //上传数据
    @GET
    Call<Object> track(@Url String path);

}
