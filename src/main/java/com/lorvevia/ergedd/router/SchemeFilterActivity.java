/*
 * Receives a deep-link intent, stores the link and some query values in shared static fields, and
 * posts a SchemeUriEvent. It then forwards the link either to the running main screen or to the
 * splash screen and finishes itself. Attribution and forwarding happen only after the
 * user-agreement flag is stored as true.
 */
package com.lorvevia.ergedd.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorvevia.ergedd.ui.phone.splash.activity.SplashActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.dalnotra.attribution.AttributionSdk;

import de.greenrobot.event.EventBus;

import app.core.AppPrefs;
import app.config.AppConstants;
import app.event.SchemeUriEvent;
import app.util.DeviceInfo;

public class SchemeFilterActivity extends AppCompatActivity {

    public final void handleUri(Uri uri) {
        // All four fields are cleared first so values from an earlier link never carry over. A
        // link with no source parameter leaves the back URL blank.
        AppConstants.deepLinkUri = "";
        AppConstants.deepLinkSource = "";
        AppConstants.deepLinkButtonName = "";
        AppConstants.deepLinkBackUrl = "";

        AppConstants.deepLinkUri = uri.toString();
        AppConstants.deepLinkSource = uri.getQueryParameter("source");
        AppConstants.deepLinkButtonName = uri.getQueryParameter("btn_name");

        if (TextUtils.isEmpty(AppConstants.deepLinkSource)) return;
        // The back-link parameter name depends on substrings of source: one value reads back_url,
        // two others read backurl, and any other source keeps no back URL.
        if (AppConstants.deepLinkSource.contains("oppo")) {
            AppConstants.deepLinkBackUrl = uri.getQueryParameter("back_url");
        } else if (AppConstants.deepLinkSource.contains("vivo") || AppConstants.deepLinkSource.contains("kuaishou")) {
            AppConstants.deepLinkBackUrl = uri.getQueryParameter("backurl");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*处理 URI 数据的核心逻辑*/
        Uri uri = getIntent().getData();
        Log.i("SchameFilterActivity", "uri:" + uri);
        boolean isPass = AppPrefs.getInstance(SchemeFilterActivity.this).getBooleanValue("key_user_agreement");
        if (null != uri) {
            handleUri(uri);
            if (!TextUtils.isEmpty(AppConstants.deepLinkSource) && isPass) {
                AttributionSdk.getAttributionManger().attribute(1);
            }
            EventBus.getDefault().post(new SchemeUriEvent());
        }

        if (!isPass) return;

        try {
            // If the main screen is already running, the link goes straight to it; otherwise the
            // splash screen gets it as intent data. A null uri is passed on as it is.
            if (DeviceInfo.isMainActivityRunning(SchemeFilterActivity.this)) {
                MainActivity.startWithUri(SchemeFilterActivity.this, uri);
                finish();
            } else {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
