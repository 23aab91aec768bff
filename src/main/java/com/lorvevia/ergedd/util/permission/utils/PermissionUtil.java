/*
 * Static helpers around runtime permissions. They treat devices below API 23 (M) as holding every
 * permission and never showing a rationale.
 */
package com.lorvevia.ergedd.util.permission.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.core.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限设置工具类
 */
public class PermissionUtil {
    public static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED : true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }

    }

    public static boolean isPermissionAskAgain(Activity activity, String permission) {
        boolean rationale = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rationale = activity.shouldShowRequestPermissionRationale(permission);
        }

        return rationale;
    }

    /**
     * Counts the permissions whose rationale would not be shown. Returns true when at least one
     * would show a rationale, and false for an empty array.
     */
    public static boolean isAllPermissionAskAgain(Activity activity, String[] permissions) {
        int allShow = 0;

        for(int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            if (!isPermissionAskAgain(activity, permission)) {
                ++allShow;
            }
        }

        return allShow != permissions.length;
    }

    public static String[] getDeniedPermissions(Context mActivity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> denied = new ArrayList<>();

            for (String permission : permissions) {
                // A permission counts as denied when it is not granted (PERMISSION_GRANTED is 0)
                // and the AppPrefs boolean stored under the permission name is false. A true flag
                // there drops it from the result.
                if (mActivity.checkSelfPermission(permission) != 0 && !AppPrefs.getInstance(mActivity).getBooleanValue(permission)) {
                    denied.add(permission);
                }
            }

            if (denied.size() > 0) {
                return denied.toArray(new String[denied.size()]);
            }
        }

        // Null, not an empty array, means nothing is denied or the device is below M;
        // startRequestPermission tests for exactly this null.
        return null;
    }
}
