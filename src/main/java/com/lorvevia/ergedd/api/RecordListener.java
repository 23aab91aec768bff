/*
 * Retrofit callback for RecordResponse envelopes that reports each reply through onApiSuccess or
 * onApiFailure. Success needs a non-null body on a 2xx reply with a status from 200 to 299. The
 * record, or null when absent, goes to onApiSuccess. Every other case tries to read the error body
 * as an ApiResponse for its message. When that read or parse fails, it reports code 0 with the
 * network-error string. Unlike BaseApiListener, a transport failure leaves the HTTP cache alone.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.R;

import app.core.AppContextHolder;
import app.util.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RecordListener<T> implements Callback<RecordResponse<T>> {

    @Override
    public void onFailure(Call<RecordResponse<T>> call, Throwable t) {
        t.printStackTrace();
        // Transport failures always report code 0, with no server message.
        this.onApiFailure(new ApiErrorMessage(0, AppContextHolder.getApplication().getResources().getString(R.string.message_network_error)));
    }

    @Override
    public void onResponse(Call<RecordResponse<T>> call, Response<RecordResponse<T>> response) {
        if (response != null && response.body() != null && response.isSuccessful()) {

            if (response.body().isSuccess()) {
                if (response.body().getData() != null) {
                    // If onApiSuccess throws, it is reported once more through onApiFailure with
                    // code 0.
                    try {
                        onApiSuccess(response.body().getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.onApiFailure(new ApiErrorMessage(0, AppContextHolder.getApplication().getResources().getString(R.string.message_network_error)));
                    }
                } else {
                    try {
                        onApiSuccess(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.onApiFailure(new ApiErrorMessage(0, AppContextHolder.getApplication().getResources().getString(R.string.message_network_error)));
                    }
                }
            } else {
                try {
                    // When the error body is absent or unreadable, the exception goes to the catch
                    // below, giving code 0.
                    ApiResponse resp = JsonUtils.fromJson(response.errorBody().string(), ApiResponse.class);
                    this.onApiFailure(new ApiErrorMessage(response == null ? 0 : response.code(),
                            resp == null ? AppContextHolder.getApplication().getResources().getString(R.string.message_network_error) : resp.message));
                } catch (Exception e) {
                    // Nested try, so an exception thrown by onApiFailure itself is only printed
                    // and never leaves onResponse.
                    try {
                        e.printStackTrace();
                        this.onApiFailure(new ApiErrorMessage(0, AppContextHolder.getApplication().getResources().getString(R.string.message_network_error)));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } else {
            try {
                // A 2xx reply with no body also reaches this branch.
                ApiResponse resp = JsonUtils.fromJson(response.errorBody().string(), ApiResponse.class);
                this.onApiFailure(new ApiErrorMessage(response == null ? 0 : response.code(),
                        resp == null ? AppContextHolder.getApplication().getResources().getString(R.string.message_network_error) : resp.message));
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    this.onApiFailure(new ApiErrorMessage(0, AppContextHolder.getApplication().getResources().getString(R.string.message_network_error)));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public abstract void onApiFailure(ApiErrorMessage errorMessage);

    public abstract void onApiSuccess(T response);
}
