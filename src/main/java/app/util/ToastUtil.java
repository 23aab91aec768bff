/*
 * Shows short messages as centered, dark-mode toasts through the utilcode ToastUtils builder,
 * configuring a fresh instance per call. Each toast call is wrapped so any exception from building
 * or showing is swallowed and never reaches the caller. The string variants that check emptiness
 * return before touching the builder.
 */
package app.util;

import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.ToastUtils;
import com.lorvevia.ergedd.api.ApiErrorMessage;

public class ToastUtil {
    /**
     * Same steps as showToastRes and showToastResSafe.
     */
    public static void showToast(int resId) {
        try {
            ToastUtils utils = ToastUtils.make();
            // Gravity.CENTER with zero x and y offsets places the toast in the middle of the
            // screen.
            utils.setGravity(Gravity.CENTER, 0, 0);
            utils.setMode("dark");
            utils.show(resId);
        } catch (Exception ignore) {

        }
    }

    /**
     * Passes the message to show without an emptiness check; showMessageUnchecked does exactly the
     * same.
     */
    public static void showMessage(String message) {
        try {
            ToastUtils utils = ToastUtils.make();
            utils.setGravity(Gravity.CENTER, 0, 0);
            utils.setMode("dark");
            utils.show(message);
        } catch (Exception ignore) {

        }
    }

    public static void showMessageUnchecked(String message) {
        try {
            ToastUtils utils = ToastUtils.make();
            utils.setGravity(Gravity.CENTER, 0, 0);
            utils.setMode("dark");
            utils.show(message);
        } catch (Exception ignore) {

        }
    }

    public static void showToastRes(@StringRes int resId) {
        try {
            ToastUtils utils = ToastUtils.make();
            utils.setGravity(Gravity.CENTER, 0, 0);
            utils.setMode("dark");
            utils.show(resId);
        } catch (Exception ignore) {

        }
    }

    /**
     * Null or empty text is dropped before any toast is built; showNonEmptyText behaves the same.
     */
    public static void showNonEmptyMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            ToastUtils utils = ToastUtils.make();
            utils.setGravity(Gravity.CENTER, 0, 0);
            utils.setMode("dark");
            utils.show(message);
        } catch (Exception ignore) {

        }
    }

    public static void showToastResSafe(@StringRes int resId) {
        try {
            ToastUtils utils = ToastUtils.make();
            utils.setGravity(Gravity.CENTER, 0, 0);
            utils.setMode("dark");
            utils.show(resId);
        } catch (Exception ignore) {

        }
    }

    public static void showNonEmptyText(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            ToastUtils utils = ToastUtils.make();
            utils.setGravity(Gravity.CENTER, 0, 0);
            utils.setMode("dark");
            utils.show(message);
        } catch (Exception ignore) {

        }
    }

    /**
     * Shows the message of a failed API call; a null error or message shows nothing.
     */
    public static void showApiError(ApiErrorMessage error) {
        if (error != null) {
            showNonEmptyMessage(error.getMessage());
        }
    }
}
