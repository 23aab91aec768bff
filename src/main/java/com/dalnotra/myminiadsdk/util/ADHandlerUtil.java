/*
 * Sends an ad's tracker URLs through the mini SDK's ApiManager when it is requested, shown or
 * clicked, and turns a clicked ad into an Intent to start. If the model, its monitor set, the URL
 * list or the ApiManager is missing, the tracking methods do nothing.
 */
package com.dalnotra.myminiadsdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalnotra.myminiadsdk.api.ApiManager;
import com.dalnotra.myminiadsdk.model.AdModel;

import java.util.List;

/**
 * Reports an ad's request, show and click to its tracker URLs, and opens a clicked ad.
 */
public class ADHandlerUtil {

    public static void trackRequest(AdModel adModel, ApiManager apiManager) {
        if (adModel != null && adModel.getMonitors() != null) {
            track(adModel.getMonitors().getRequest(), apiManager);
        }
    }

    public static void trackShow(AdModel adModel, ApiManager apiManager) {
        if (adModel != null && adModel.getMonitors() != null) {
            track(adModel.getMonitors().getShow(), apiManager);
        }
    }

    public static void trackClick(AdModel adModel, ApiManager apiManager) {
        if (adModel != null && adModel.getMonitors() != null) {
            track(adModel.getMonitors().getClick(), apiManager);
        }
    }

    /**
     * Each URL goes to apiManager.tracker once, in list order, and an empty list sends nothing.
     */
    private static void track(List<String> urls, ApiManager apiManager) {
        if (urls == null || apiManager == null) {
            return;
        }
        for (String url : urls) {
            apiManager.tracker(url);
        }
    }

    /**
     * Opens the ad's link: the app named by package_name when it is installed, else the link in a browser.
     */
    public static void handleClicked(Context context, AdModel adModel) {
        if (context == null || adModel == null) {
            return;
        }
        Intent intent = null;
        // The package's launch intent is tried first; getLaunchIntentForPackage returns null when
        // that app is not installed or has no launcher activity, and the code then falls through
        // to the link.
        if (!TextUtils.isEmpty(adModel.getPackage_name())) {
            intent = context.getPackageManager().getLaunchIntentForPackage(adModel.getPackage_name());
        }
        if (intent == null && !TextUtils.isEmpty(adModel.getAction_link())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adModel.getAction_link()));
        }
        // When package_name and action_link are both empty, or the package is absent and there is
        // no link, nothing opens.
        if (intent == null) {
            return;
        }
        // NEW_TASK is required to start an activity from a context that is not an Activity, such
        // as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A failed start, for example when no app handles the link, is swallowed so a click
            // never crashes the host.
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
