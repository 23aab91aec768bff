/*
 * Drives the Activity-based permission flow. The owner supplies the permissions and a request code
 * through PermissionInterface and calls requestPermissions. It must then forward the Activity's
 * onRequestPermissionsResult to requestPermissionsResult, which turns the grant array into a
 * single success or failure callback.
 */
package com.lorvevia.ergedd.util.permission.utils;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * 权限申请辅助类
 */
public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(@NonNull Activity activity, @NonNull PermissionInterface permissionInterface) {
        this.mActivity = activity;
        this.mPermissionInterface = permissionInterface;
    }

    /**
     * 向外提供的进行权限申请的方法
     */
    public void requestPermissions() {
        //当手机版本高于 api23 时，才需要动态申请权限，否则此时的权限早在安装时授予
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only still-denied permissions are requested. A null or empty result means all are
            // granted, so success fires synchronously with no prompt.
            String[] permissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
            if (permissions == null || permissions.length <= 0) {
                mPermissionInterface.requestPermissionsSuccess();
                return;
            }
            // The outcome arrives later, in the Activity's onRequestPermissionsResult, under this
            // request code.
            PermissionUtil.requestPermissions(mActivity, permissions, mPermissionInterface.getPermissionsRequestCode());
        } else {//低于API 23
            mPermissionInterface.requestPermissionsSuccess();
        }
    }

    /**
     * 对外提供对请求结果的判断
     *
     * @param requestCode  请求码
     * @param permissions  权限组
     * @param grantResults 授权结果
     * @return true 表示请求码匹配并已处理结果，false反之
     */
    public boolean requestPermissionsResult(int requestCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        //校验请求码
        if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {
            // Empty grantResults, as when the request is cancelled, counts as failure.
            boolean hasPermissionDismiss = grantResults.length == 0;
            for (int grantResult : grantResults) {
                // -1 is PackageManager.PERMISSION_DENIED. A single denied entry fails the whole
                // request, so {0, -1} fails.
                if (grantResult == -1) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
            //如果有权限没有授权
            if (hasPermissionDismiss) {
                mPermissionInterface.requestPermissionsFail();
            } else {//全部授权通过
                mPermissionInterface.requestPermissionsSuccess();
            }
            // Returns true for a matching code whatever the outcome, telling the caller the result
            // was consumed here.
            return true;
        }
        return false;
    }
}
