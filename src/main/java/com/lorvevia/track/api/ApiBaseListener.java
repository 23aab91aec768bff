/*
 * Adapts Retrofit's Callback into two hooks, so subclasses see only a decoded body or a fixed
 * error message.
 */
package com.lorvevia.track.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiBaseListener<T> implements Callback<T> {

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onApiFailure("后台服务出错");
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Retrofit leaves the body null for non-2xx replies, so those also count as failures here.
        if (response == null || response.body() == null) {
            onApiFailure("后台服务出错");
        } else {
            onApiSuccess(response.body());
        }
    }

    public abstract void onApiFailure(String msg);

    public abstract void onApiSuccess(T content);
}
