package com.lorvevia.ergedd.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.util.JsonUtils;

import java.util.List;

/**
 * The signed-in user as the server sends it (GET v1/me, login responses). The current user is kept
 * in memory and, as JSON under "USER", in the user prefs, so it survives a restart; no current user
 * means nobody is signed in.
 */
public class User {
    private static final String KEY_USER = "USER";

    public String id;
    public String nick_name;
    public String avatar;
    public int age;
    public String plan_code;

    public boolean is_vip;
    public String vip_expire_date;
    public boolean is_free_vip;
    public String free_vip_expire_at;
    public boolean show_free_vip_dialog;
    /**
     * The server's clock when it answered, in milliseconds.
     */
    public long serviceTime;

    public boolean wechat_bind;
    public boolean mobile_bind;

    public String study_hours_text;
    public String today_study_hours_text;

    public List<OwnAlbumBean> own_albums;

    public String jwt_token;

    public static User current;

    public static User getCurrent() {
        return current;
    }

    /**
     * Passing null clears only the in-memory user; logout() clears storage too.
     */
    public static void setCurrent(User user) {
        User.current = user;
        if (user != null) {
            prefs().edit().putString(KEY_USER, JsonUtils.toJson(user)).apply();
        }
    }

    /**
     * Restores the saved user. Nothing saved, or JSON that does not parse, leaves no current user.
     */
    public static void init() {
        try {
            String json = prefs().getString(KEY_USER, "");
            if (!TextUtils.isEmpty(json)) {
                User user = JsonUtils.fromJson(json, User.class);
                if (user != null) {
                    User.current = user;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logout() {
        User.current = null;
        prefs().edit().putString(KEY_USER, "").apply();
    }

    public static boolean isVip() {
        return current != null && current.is_vip;
    }

    /**
     * is_vip as the flag string "1" or "0".
     */
    public String getIs_vip() {
        return is_vip ? "1" : "0";
    }

    public String getUid() {
        return id;
    }

    private static SharedPreferences prefs() {
        return AppPrefs.getInstance(AppContextHolder.getApplication()).userPrefs;
    }

    @Override
    public String toString() {
        return "User{id='" + id + "', nick_name='" + nick_name + "', age=" + age + ", plan_code='" + plan_code
                + "', is_vip=" + is_vip + ", vip_expire_date='" + vip_expire_date + "', is_free_vip=" + is_free_vip
                + ", free_vip_expire_at='" + free_vip_expire_at + "'}";
    }
}
