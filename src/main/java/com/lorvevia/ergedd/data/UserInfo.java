/*
 * Keeps the current user in a static field and mirrors it as JSON under the USER_INFO key of the
 * SharedPreferences from ApiClientHolder.getClient(). init reloads that JSON, and setCurrent
 * updates memory and storage together. logout clears both, and fruitUseUp compares the consumed
 * count with the total.
 */
package com.lorvevia.ergedd.data;

import android.text.TextUtils;

import app.util.JsonUtils;
import android.content.SharedPreferences;

import app.util.ApiClientHolder;

public class UserInfo {

    public String user_id;
    public String nickname; // 用户名
    public String avatar; // 头像
    public String access_token;

    public int total_number; // 总果实数
    public int remain_number; // 剩余果实数
    public int cost_number; // 已消耗果实数

    public String new_user; //是否首次登录

    public static UserInfo current;

    public static UserInfo getCurrent() {
        return current;
    }

    public static void setCurrent(UserInfo userInfo) {
        UserInfo.current = userInfo;
        // Passing null clears only the in-memory value and leaves the stored JSON untouched,
        // unlike logout.
        if (userInfo != null) {
            SharedPreferences.Editor editor = ApiClientHolder.getClient().edit();
            editor.putString("USER_INFO", JsonUtils.toJson(userInfo));
            editor.apply();
        }
    }

    public static void init() {
        try {
            // The empty default means nothing is stored; the empty string written by logout skips
            // loading in the same way.
            String userInfo = ApiClientHolder.getClient().getString("USER_INFO", "");
            if (!TextUtils.isEmpty(userInfo)) {
                UserInfo u = JsonUtils.fromJson(userInfo, UserInfo.class);
                // Goes through setCurrent, which writes the same JSON back to storage.
                setCurrent(u);
            }
        } catch (Exception e) {
            // Malformed JSON is printed and ignored, and current is left unchanged.
            e.printStackTrace();
        }
    }

    public static void logout() {
        UserInfo.current = null;

        SharedPreferences.Editor editor = ApiClientHolder.getClient().edit();
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.putString("USER_INFO", "");
        editor.apply();
    }

    public static boolean fruitUseUp() {
        if (UserInfo.current == null) {
            return true;
        }
        UserInfo u = UserInfo.current;
        // With no current user this counts as used up. For example, cost 5 and total 5 returns
        // true, while cost 4 and total 5 returns false.
        return u.cost_number >= u.total_number;
    }
}
