/*
 * Wraps one private SharedPreferences file as a process-wide singleton, with typed getters and
 * setters plus Gson-based object storage. Objects are saved as JSON strings and parsed back into a
 * given class, which is how the ad config is cached under SP_AD_DEFAULT_CONFIG.
 */
package com.dalnotra.myadsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 描述：SharedPreferences管理类
 */
public class SpUtil {

    public static final String SP_AD_DEFAULT_CONFIG = "sp_ad_default_config";

    //Oaid
    public static final String SP_KEY_OAID = "sp_key_oaid";

    //SharedPreferences文件名称
    public static final String PREFERENCES_FILE_APP = SpUtil.class.getName() + ".app";

    private SharedPreferences mAppSharedPreferences;

    private Gson gson;

    //单例模式
    private static SpUtil spUtil;

    private SpUtil(){}

    /**
     * The whole method runs under the class lock. The Context given on the first call opens the
     * file, and later Context arguments are not used.
     */
    public static SpUtil getInstance(Context context){
        synchronized(SpUtil.class) {
            if(spUtil==null) {
                synchronized(SpUtil.class) {
                    if(spUtil==null) {
                        spUtil = new SpUtil(context);
                    }
                }
            }
            return spUtil;
        }
    }

    private SpUtil(Context context) {
        mAppSharedPreferences = context.getSharedPreferences(
                PREFERENCES_FILE_APP, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    /***************  base    **********************/
    public void setBooleanByKey(String key, boolean flag) {
        mAppSharedPreferences.edit().putBoolean(key, flag).apply();
    }

    public boolean getBooleanByKey(String key) {
        // Missing keys read as false here, "" for strings and 0 for longs.
        return mAppSharedPreferences.getBoolean(key, false);
    }

    public void setStringByKey(String key, String value) {
        mAppSharedPreferences.edit().putString(key, value).apply();
    }

    public String getStringByKey(String key) {
        return mAppSharedPreferences.getString(key, "");
    }

    public void setLong(String key, long value) {
        mAppSharedPreferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return mAppSharedPreferences.getLong(key, 0);
    }


    public void saveObject(String key, Object obj) {
        // Uses commit, which writes synchronously, while the setters above use apply.
        mAppSharedPreferences.edit().putString(key,gson.toJson(obj)).commit();
    }

    public <T> T  getObject(String key, Class<T> bean){
        try {
            // Returns null both when nothing is stored and when the JSON cannot be parsed into the
            // given class.
            String json =mAppSharedPreferences.getString(key,"");
            if(!TextUtils.isEmpty(json)){
                return  gson.fromJson(json,bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
