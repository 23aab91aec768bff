/*
 * Fetches the latest ad config from the server asynchronously through Retrofit and, on a usable
 * response, overwrites the cached AdModel that AdUtil reads. Before saving, each banner ad's
 * backup takes the show count and refresh time of its primary and gets a pull count of 1. Network
 * failures and empty bodies are ignored, which leaves the previous cache in place.
 */
package com.dalnotra.myadsdk.util;

import android.app.Application;

import com.dalnotra.myadsdk.MYAdConfig;
import com.dalnotra.myadsdk.api.ApiManagerFactory;
import com.dalnotra.myadsdk.model.AdApiResponse;
import com.dalnotra.myadsdk.model.AdItemModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiUtil {

    /**
     * 动态获取最新的广告SID，TOKEN，备用机制
     * */
    public static void getAdConfig(final Application context, MYAdConfig adConfig) {
        ApiManagerFactory.create(context,adConfig).getApiService().getAdConfig().enqueue(new Callback<AdApiResponse>() {
            @Override
            public void onResponse(Call<AdApiResponse> call, Response<AdApiResponse> response) {
                // Any missing layer returns early, so an empty response never replaces a stored
                // config.
                if(response == null || response.body() == null || response.body().getData() == null){
                    return;
                }
                //更新备用广告，重置展示次数
                if (null != response.body().getData().banner && null != response.body().getData().banner.ads ){
                    for (AdItemModel it : response.body().getData().banner.ads) {
                        if (it != null && it.backup != null) {
                            //更新备用广告的展示总次数
                            it.backup.show_count = it.show_count;
                            it.backup.pull_count = 1;
                            it.backup.refresh_time = it.refresh_time;
                        }
                    }
                }
                // saveObject writes the whole data object as one JSON string, so the new config
                // fully replaces the old one.
                SpUtil.getInstance(context).saveObject(SpUtil.SP_AD_DEFAULT_CONFIG, response.body().getData());
            }

            @Override
            public void onFailure(Call<AdApiResponse> call, Throwable t) {

            }
        });

    }

}
