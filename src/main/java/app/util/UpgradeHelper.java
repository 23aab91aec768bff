/*
 * Asks the config service for an upgrade offer and, when one arrives, shows an UpgradeDialog whose
 * behaviour depends on alert_type. The caller's UpgradeCallback gets onShow before a dialog
 * appears and onNoUpgrade when the request fails or returns nothing. It gets onFinish only when a
 * type 2 dialog is closed. The callback may be null.
 */
package app.util;

import android.app.Activity;
import android.view.View;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Upgrade;
import com.lorvevia.ergedd.view.UpgradeDialog;
import com.lorvevia.track.TrackSdk;
import com.brironix.ergedd.api.Api;

import app.core.AppContextHolder;
import app.core.AppPrefs;

import app.tracking.ViewClickTracker;

public class UpgradeHelper {

    public interface UpgradeCallback<T> {
        void onShow();
        void onNoUpgrade();
        void onFinish();
    }

    public static void checkUpgrade(final Activity activity, final UpgradeCallback callback) {
        // The request is enqueued, so the listener methods run later when the response arrives,
        // not inside this call.
        Api.getConfigServiceStatic().getUpgrade().enqueue(new BaseApiListener<Upgrade>() {

            @Override
            public void onApiSuccess(Upgrade response) {
                if (response != null) {
                    showUpgradeDialog(activity, response, callback);
                } else {
                    if (callback != null) {
                        callback.onNoUpgrade();
                    }
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                if (callback != null) {
                    callback.onNoUpgrade();
                }
            }
        });
    }

    public static void showUpgradeDialog(final Activity activity, final Upgrade upgrade, final UpgradeCallback callback) {
        final String title = upgrade.getTitle();
        final String desc = upgrade.getDescription();
        final int alertType = upgrade.getAlert_type();
        final String downloadUrl = upgrade.getDownload_link();
        final String version = upgrade.getVersion();
        // Type 1 is dismissible. It is skipped silently, with no callback, if this version was
        // cancelled before, and cancelling now records the version so it is not offered again.
        if (alertType == 1) {
            if (AppPrefs.getInstance(AppContextHolder.getApplication()).isUpgradeCancelled(version)) {
                return;
            }
            if (callback != null) {
                callback.onShow();
            }
            UpgradeDialog dialog = new UpgradeDialog(activity, false, alertType);
            dialog.setTitleText(title);
            dialog.setMessageText(desc);
            dialog.setOkClickListener(v -> {
                ViewClickTracker.onClick(v);
                // Both dialog types hand the download link to AppUtils2.installOrLaunchApp and
                // report an "upgrade" event tagged with the alert type.
                AppUtils2.installOrLaunchApp(activity, downloadUrl, "");
                TrackSdk.onEvent("app", "upgrade", alertType + "", "upgrade", null);
            });
            dialog.setmCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickTracker.onClick(v);
                    // Cancellation is stored per version string, so a newer version is offered
                    // again.
                    AppPrefs.getInstance(AppContextHolder.getApplication()).setUpgradeCancelled(version, true);
                    TrackSdk.onEvent("app", "upgrade", alertType + "", "cancel", null);
                }
            });
            dialog.show();
        } else if (alertType == 2) {
            if (callback != null) {
                callback.onShow();
            }
            UpgradeDialog dialog = new UpgradeDialog(activity, true, alertType);
            dialog.setTitleText(title);
            dialog.setMessageText(desc);
            dialog.setOkClickListener(v -> {
                ViewClickTracker.onClick(v);
                AppUtils2.installOrLaunchApp(activity, downloadUrl, "");
                TrackSdk.onEvent("app", "upgrade", alertType + "", "upgrade", null);
            });
            dialog.setmCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickTracker.onClick(v);
                    TrackSdk.onEvent("app", "upgrade", alertType + "", "close", null);
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
            dialog.show();
        }
    }
}
