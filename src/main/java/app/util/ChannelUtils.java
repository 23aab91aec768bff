/*
 * Resolves the app's channel string by falling through four sources in order: the in-memory
 * cachedChannel, a value saved in default SharedPreferences for the current versionCode,
 * ChannelProvider.fetchChannel, and finally the given default. Only a fetched channel is written
 * back, together with the versionCode, so a saved value survives restarts but is ignored after an
 * upgrade.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.core.AppContextHolder;

import channel.ChannelProvider;

import java.util.HashMap;
import java.util.Map;

public class ChannelUtils {
    public static String cachedChannel;
    private static Map map = new HashMap();

    public static String getDefaultChannel() {
        return getChannel(AppContextHolder.getApplication());
    }
    
    public static String getChannel(Context context) {
        return getOrCreateChannel(context,"cherry");
    }

    /**
     * Once cachedChannel is non-empty it wins for the rest of the process, so a later call with a
     * different defaultChannel still returns the first result.
     */
    public static String getOrCreateChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        cachedChannel = readSavedChannel(context);
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        cachedChannel = ChannelProvider.fetchChannel(context.getApplicationContext(), defaultChannel);
        if (!TextUtils.isEmpty(cachedChannel)) {
            saveChannel(context, cachedChannel);
            return cachedChannel;
        }
        // The fallback default is not saved, so the next process start asks ChannelProvider again.
        cachedChannel = defaultChannel;
        return cachedChannel;
    }
    
    /**
     * Returns "" when the versionCode is unknown, nothing was saved yet, or the saved versionCode
     * differs; for example a value saved under 41 is ignored once the app reports 42.
     */
    public static String readSavedChannel(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int code = getVersionCode(context);
        if (code == -1) {
            return "";
        }
        int oldCode = sp.getInt("channel_version", -1);
        if (oldCode == -1) {
            // app is first run
            return "";
        }
        if (code != oldCode) {
            // app upgrade
            return "";
        }
        return sp.getString("channel", "");
    }
    
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }
    
    public static void saveChannel(Context context, String channel) {
        SharedPreferences sp = PreferenceManager
            .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("channel", channel);
        editor.putInt("channel_version", getVersionCode(context));
        editor.apply();
    }
    
    public static String getAppKey() {
        return "yingtao_android";
    }
}
