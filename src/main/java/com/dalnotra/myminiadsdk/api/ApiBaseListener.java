/*
 * Turns Retrofit callbacks for AdApiResponse bodies into two outcomes. Network failures, a null
 * response or body, and non-200 codes all reach onApiFailure with a message. Only a body with code
 * 200 reaches onApiSuccess, with its unwrapped data.
 */
package com.dalnotra.myminiadsdk.api;

import android.text.TextUtils;

import com.dalnotra.myminiadsdk.constant.ErrorConstant;
import com.dalnotra.myminiadsdk.model.AdApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @ClassName: ApiBaseListener
 * @Description: 接口类的基类
 */
public abstract class ApiBaseListener<T> implements Callback<AdApiResponse<T>> {

    @Override
    public void onFailure(Call<AdApiResponse<T>> call, Throwable t) {
        onApiFailure(ErrorConstant.ErrorMessage.SERVE_ERROR);
    }

    @Override
    public void onResponse(Call<AdApiResponse<T>> call, Response<AdApiResponse<T>> response) {

        if (response == null || response.body() == null) {
            onApiFailure(ErrorConstant.ErrorMessage.SERVE_ERROR);
            return;
        }

        // The code checked is the one inside the response body, not the HTTP status. An empty msg
        // falls back to the generic server error text.
        if (response.body().getCode() != 200) {
            onApiFailure(!TextUtils.isEmpty(response.body().getMsg()) ? response.body().getMsg() : ErrorConstant.ErrorMessage.SERVE_ERROR);
        } else {
            onApiSuccess(response.body().getData());
        }

    }

    public abstract void onApiSuccess(T model);

    public abstract void onApiFailure(String message);

}
