/*
 * Singleton that checks and requests runtime permissions and reports the outcome through one
 * stored IPermissionListener. startRequestPermission saves the listener and answers success at
 * once when nothing is denied. Otherwise it starts a request whose granted and denied callbacks
 * route back to that listener.
 */
package com.lorvevia.ergedd.util.permission.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import app.permission.request.PermissionRequester;

import java.util.List;

/**
 * 权限管理代理
 */
public class PermissionManager2 {

    /**
     * Shared by every caller of the singleton. Each startRequestPermission or setListener call
     * replaces it, so only the latest listener hears results.
     */
    private IPermissionListener listener = null;
    public static String[] record_perms = { "android.permission.RECORD_AUDIO" };
    public static String[] storage_perms = { "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE" };

    /**
     * The holder class creates the instance when getInstance first touches it.
     */
    public static class Inner{ public static PermissionManager2 agent = new PermissionManager2();}
    public static PermissionManager2 getInstance(){
        return Inner.agent;
    }

    public boolean hasRecordPermission(Context context) {
        return PermissionUtil.hasPermission(context, "android.permission.RECORD_AUDIO");
    }

    public boolean hasStoragePermission(Context context) {
        // True when either storage permission is granted, not only when both are.
        return PermissionUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                || PermissionUtil.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * 调用权限
     */
    public void requestPermission(Context context, String... perms) {
        // Below API 23 no request is started and no listener callback fires.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        PermissionRequester.with(context).request()
                .permissions(perms)
                .onGranted(this::onRequestSuccess) // 接收被授予的权限
                .onDenied(this::onRequestFailure) // 接收被拒绝的权限
                .start();
    }

    public void setListener(IPermissionListener listener) {
        this.listener = listener;
    }

    public void startRequestPermission(Context context, String[] permissionList, IPermissionListener listener) {
        this.listener = listener;
        String[] permission = PermissionUtil.getDeniedPermissions(context, permissionList);
        if(permission == null){
            if (listener != null) {
                listener.requestOtherPerSuccess();
            }
        }else{
            // The full list is requested here, not just the denied subset.
            requestPermission((Activity)context, permissionList);
        }

    }

    private void onRequestSuccess(List list) {
        if (listener != null) {
            listener.requestOtherPerSuccess();
        }
    }

    private void onRequestFailure(List list) {
        list.toArray(new String[list.size()]);
        // A non-empty denied list reports failure, while an empty one counts as success.
        if (list != null && list.size() > 0) {
            if (listener != null) {
                listener.requestOtherPerFailure();
            }
        } else {
            if (listener != null) {
                listener.requestOtherPerSuccess();
            }
        }
    }
}
