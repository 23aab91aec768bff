/*
 * Reads the cached AdModel through SpUtil and pulls parts out of it: the banner, exit or splash
 * section, or the first sid, and for origin 5 also the token, matching an origin. Each lookup
 * re-reads and re-parses the stored JSON. A lookup returns null or the caller's defaults when
 * nothing usable is cached.
 */
package com.dalnotra.myadsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalnotra.myadsdk.model.AdBannerModel;
import com.dalnotra.myadsdk.model.AdItemModel;
import com.dalnotra.myadsdk.model.AdModel;

public class AdUtil {

    /**
     * 获取BANNER广告配置
     * */
    public static AdBannerModel getBannerAdConfig(Context context) {
        //获取上次的广告数据
        AdModel model = SpUtil.getInstance(context).getObject(SpUtil.SP_AD_DEFAULT_CONFIG, AdModel.class);
        // Returns null when no config has been saved yet, when it fails to parse, or when it has
        // no banner section.
        if (null != model && model.banner != null) {
            return model.banner;
        }
        return null;
    }
    /**
     * 获取EXIT广告配置
     * */
    public static AdItemModel getExitAdAccount(Context context) {
        //获取上次的广告数据
        AdModel model = SpUtil.getInstance(context).getObject(SpUtil.SP_AD_DEFAULT_CONFIG, AdModel.class);
        // Returns null when no config is cached or it has no exit entry.
        if (null != model && model.exit != null ) {
            return model.exit;
        }
        return null;
    }
    /**
     * 获取SPLASH广告配置
     * */
    public static AdItemModel getSplashAdAccount(Context context) {
        //获取上次的广告数据
        AdModel model = SpUtil.getInstance(context).getObject(SpUtil.SP_AD_DEFAULT_CONFIG, AdModel.class);
        // Returns null when no config is cached or it has no splash entry.
        if (null != model && model.splash != null ) {
            return model.splash;
        }
        return null;
    }

    /**
     * 根据某种广告获取该来源的ID
     * @param type   广告来源 origin
     * */
    public static String getSid(Context context,String defaultSid,int type) {
        // Without a context no cache can be read, so the default goes back unchanged.
        if(context == null){
            return defaultSid;
        }

        AdModel model = SpUtil.getInstance(context).getObject(SpUtil.SP_AD_DEFAULT_CONFIG, AdModel.class);
        if(model == null){
            return defaultSid;
        }
        // Search order is splash, then exit, then banner ads in list order. The first entry with a
        // matching origin and a non-empty sid wins, and null list items are skipped.
        if(model.splash != null && model.splash.origin == type && !TextUtils.isEmpty(model.splash.sid)){
            return model.splash.sid;
        }
        if(model.exit != null && model.exit.origin == type && !TextUtils.isEmpty(model.exit.sid)){
            return model.exit.sid;
        }
        if(model.banner != null && model.banner.ads != null){
            for(AdItemModel its:model.banner.ads){
                if(its != null && its.origin == type && !TextUtils.isEmpty(its.sid)){
                    return its.sid;
                }
            }
        }

        // Reached when nothing is cached or no entry has both the origin and a sid.
        return defaultSid;
    }

    /**
     * 获取来源为 5 的广告的 SID 和 TOKEN
     * @return String[0] SID,  String[1] TOKEN
     * */
    public static String[] getZmengSidAndToken(Context context,String defaultSid,String defaultToken) {
        // The defaults fill the array first and are replaced only as a pair, so the returned sid
        // and token always come from one entry or are both the defaults.
        String[] result = new String[]{defaultSid,defaultToken};
        if(context == null){
            return result;
        }
        AdModel model = SpUtil.getInstance(context).getObject(SpUtil.SP_AD_DEFAULT_CONFIG, AdModel.class);
        if(model == null){
            return result;
        }
        // An origin 5 entry counts only if both its sid and its token are non-empty; an entry with
        // a sid but no token is skipped and the search goes on to exit, then the banner list.
        if(model.splash != null && model.splash.origin == 5 && !TextUtils.isEmpty(model.splash.sid) && !TextUtils.isEmpty(model.splash.token)){
            result[0] = model.splash.sid;
            result[1] = model.splash.token;
            return result;
        }
        if(model.exit != null && model.exit.origin == 5 && !TextUtils.isEmpty(model.exit.sid) && !TextUtils.isEmpty(model.exit.token)){
            result[0] = model.exit.sid;
            result[1] = model.exit.token;
            return result;
        }
        if(model.banner != null && model.banner.ads != null){
            for(AdItemModel its:model.banner.ads){
                if(its != null && its.origin == 5 && !TextUtils.isEmpty(its.sid) && !TextUtils.isEmpty(its.token)){

                    result[0] = its.sid;
                    result[1] = its.token;
                    return result;
                }
            }
        }

        return result;
    }

}
