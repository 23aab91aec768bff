package lib.app.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalnotra.myadsdk.MYAdManger;
import com.dalnotra.myadsdk.model.AdItemModel;
import com.dalnotra.myadsdk.model.AdModel;

import app.core.AppContextHolder;

/**
 * The splash ad of the ad config the ad SDK stored from its server.
 */
public class SplashAdConfig {

    public static boolean isSplashAdEnabled() {
        AdItemModel splash = getSplashAd(AppContextHolder.getApplication());
        return splash != null && !TextUtils.isEmpty(splash.sid) && !TextUtils.isEmpty(splash.aid);
    }

    public static AdItemModel getSplashAd(Context context) {
        AdModel model = MYAdManger.getAdModel(context);
        return model == null ? null : model.splash;
    }
}
