/*
 * Sends the baby details through the device service of Api.INSTANCE and returns at once, because
 * enqueue runs the request in the background. The answer later reaches the caller's Callback as
 * either onSuccess or onFailure.
 */
package app.core.base.util;

import android.content.Context;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.BabySuccess;

/**
 * Saves the baby's info (nickname, birthday in seconds, sex "1" boy / "-1" girl / "0" unset) to the server and
 * reports the answer to the callback.
 */
public class BabyInfoHelper {

    public interface Callback {
        void onFailure(ApiErrorMessage error);

        void onSuccess(BabySuccess object);
    }

    public static void submitBabyInfo(Context context, String name, String birthday, String sex, final Callback callback) {
        Api.INSTANCE.getDeviceService().submitBabyInfo(name, birthday, sex).enqueue(new BaseApiListener<BabySuccess>() {
            @Override
            public void onApiSuccess(BabySuccess object) {
                // A null callback is allowed. The request is still sent and its answer is simply
                // dropped, which also holds for failures at 372.
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }
}
