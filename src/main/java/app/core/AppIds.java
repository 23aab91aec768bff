/*
 * Reads the weixin app ID from an assets property into a static field when initAppIds runs.
 */
package app.core;

import android.app.Application;

import app.util.AppUtils2;

public class AppIds {
    public static String weixinAppId;

    public static void initAppIds(Application application) {
        weixinAppId = AppUtils2.getAssetsProperty("weixin_appid");
        AppUtils2.getAssetsProperty("alipay_appid");
    }
}
