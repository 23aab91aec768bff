/*
 * Retrofit callback base that unwraps the ApiResponse envelope and turns every outcome into
 * exactly one of onApiSuccess or onApiFailure. A 2xx reply whose body reports success passes its
 * data on. A body failure, an HTTP error, a transport failure or a thrown exception becomes an
 * ApiErrorMessage. That message falls back to the network-error string when no server message is
 * usable. A transport failure also evicts the request's URL from the shared okhttp disk cache.
 */
package com.lorvevia.ergedd.api;

import android.text.TextUtils;

import com.lorvevia.ergedd.R;

import app.core.AppContextHolder;
import app.util.CacheUtil;
import app.util.JsonUtils;

import java.lang.reflect.Field;

import okhttp3.Cache;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.DiskLruCache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseApiListener<T> implements Callback<ApiResponse<T>> {

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        t.printStackTrace();
        onApiFailure(new ApiErrorMessage(0, AppContextHolder.getApplication().getResources().getString(R.string.message_network_error)));
        try {
            // After a failure, drops this URL's entry from the on-disk "okhttpCache". The private
            // DiskLruCache is reached by reflection, and any error is only printed.
            // The clients' own cache (CacheUtil), not a second Cache opened on its directory.
            Cache cache = CacheUtil.getCache();
            // The Cache from CacheUtil keeps its DiskLruCache in a private field named "cache",
            // read here by reflection.
            Field field = cache.getClass().getDeclaredField("cache");
            field.setAccessible(true);
            DiskLruCache diskLruCache = ((DiskLruCache) field.get(cache));
            // Cache.key hashes the URL the way okhttp names its entries, so this removes exactly
            // this request's entry.
            diskLruCache.remove(okhttp3.Cache.key(call.request().url()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        try {
            if (response != null && response.isSuccessful()) {
                // A 2xx reply with no body, such as 204, calls onApiSuccess(null) and skips
                // onApiSuccessAllData.
                if (response.body() == null) {
                    onApiSuccess(null);
                } else if (response.body().isSuccess()) {
                    onApiSuccess(response.body().getData());
                    onApiSuccessAllData(response.body());
                } else {
                    String message = response.body().message;
                    // Uses the code from the body, not the HTTP status, and an empty message falls
                    // back to the network-error string.
                    onApiFailure(new ApiErrorMessage(response.body().code, TextUtils.isEmpty(message) ?
                            AppContextHolder.getApplication().getResources().getString(R.string.message_network_error) : message));
                }
            } else {
                if (response == null) {
                    onApiFailure(new ApiErrorMessage(0, AppContextHolder.getApplication().getResources().getString(R.string.message_network_error)));
                    return;
                }
                ResponseBody errorBody = response.errorBody();
                if (null == errorBody) {
                    onApiFailure(new ApiErrorMessage(response.code(), AppContextHolder.getApplication().getResources().getString(R.string.message_network_error)));
                    return;
                }
                // string() consumes the error body, so it can be read only once.
                ApiResponse resp = JsonUtils.fromJson(errorBody.string(), ApiResponse.class);
                onApiFailure(new ApiErrorMessage(response == null ? 0 : response.code(),
                        resp == null ? AppContextHolder.getApplication().getResources().getString(R.string.message_network_error) : resp.message));
            }
        } catch (Exception e) {
            // An exception thrown by a subclass's onApiSuccess also lands here, so onApiFailure
            // with code 0 can follow a partly handled success.
            e.printStackTrace();
            onApiFailure(new ApiErrorMessage(0, AppContextHolder.getApplication().getResources().getString(R.string.message_network_error)));
        }
    }

    public abstract void onApiFailure(ApiErrorMessage errorMessage);

    public abstract void onApiSuccess(T response);

    /**
     * Runs only after onApiSuccess, and only when the body reports success.
     */
    public void onApiSuccessAllData(ApiResponse<T> allData) {

    }
}
