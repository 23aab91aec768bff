/*
 * Central runtime-permission helper, held as one shared instance. Callers check single permissions
 * through PermissionUtil, set an IPermissionListener, and then start a request. A request runs
 * through the utilcode PermissionUtils callback, which records in AppPrefs that a request was
 * made, reports per-group success or failure to EventTracker, and notifies the listener. The
 * first-launch flow in startRequestPermission(Context) covers only READ_PHONE_STATE and shows
 * PermissitonIconConfirmTipsDialog while it is denied. The listener field is shared, so each new
 * listener replaces the last and only the latest caller hears a result.
 */
package com.lorvevia.ergedd.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.PermissionUtils;
import com.lorvevia.ergedd.util.permission.utils.PermissionUtil;
import com.lorvevia.ergedd.view.PermissitonIconConfirmTipsDialog;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.util.EventTracker;
import com.common.base.util.MobadsPermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第一次集中请求权限
 */
public class PermissionManager2 {

    /**
     * Set to true once startRequestPermission(Context) gets past its already-granted check. Only
     * setDynamicRequest sets it back.
     */
    private boolean isDynamicRequest = false;

    /**
     * Shared by every request. A callback notifies whichever listener was set last, and while it
     * is null, results are dropped without notice.
     */
    private IPermissionListener listener;

    /**
     * Holder idiom: agent is created when Inner is initialised, as on the first getInstance call.
     * Class initialisation makes that creation happen once, even across threads.
     */
    public static class Inner {
        public static PermissionManager2 agent = new PermissionManager2();
    }

    public static PermissionManager2 getInstance() {
        return Inner.agent;
    }

    /**
     * 上报权限结果
     */
    private void statisPermissions(Context context, List<String> requestPermissions, List<String> deniedPermissions) {
        try {
            // Every requested name starts as granted and is set to false when it appears in the
            // denied list.
            Map<String, Boolean> tmp = new HashMap<>();
            for (String permission : requestPermissions) {
                tmp.put(permission, true);
            }
            if (deniedPermissions != null) {
                for (int i = 0; i < requestPermissions.size(); i++) {
                    String requestPermission = requestPermissions.get(i);
                    for (int j = 0; j < deniedPermissions.size(); j++) {
                        String deniedPermission = deniedPermissions.get(j);
                        if (requestPermission.equals(deniedPermission)) {
                            tmp.put(requestPermission, false);
                        }
                        // Each denied permission that is still not granted is flagged in AppPrefs
                        // as requested. The check runs once per requested entry, so the same flag
                        // may be written several times.
                        if (!PermissionUtils.isGranted(deniedPermission)) {
                            AppPrefs.getInstance(context).setPermissionRequested(deniedPermission, true);
                        }
                    }
                }
            }
            // Only entries literally named "PHONE", "STORAGE" or "LOCATION" produce tracking
            // events. A request made with single manifest permission strings reports nothing here.
            if (tmp.containsKey("PHONE")) {
                if (tmp.get("PHONE")) {
                    EventTracker.track("phone", "permission.success");
                } else {
                    EventTracker.track("phone", "permission.failed");
                }
            }
            if (tmp.containsKey("STORAGE")) {
                if (tmp.get("STORAGE")) {
                    EventTracker.track("storage", "permission.success");
                } else {
                    EventTracker.track("storage", "permission.failed");
                }
            }
            if (tmp.containsKey("LOCATION")) {
                if (tmp.get("LOCATION")) {
                    EventTracker.track("location", "permission.success");
                } else {
                    EventTracker.track("location", "permission.failed");
                }
            }
        } catch (Exception e) {
            // Any failure in reporting is logged and swallowed, so it never stops the permission
            // callback from reaching the listener.
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有定位权限
     *
     * @param context 上下文
     */
    public boolean hasLocationPermission(Context context) {
        boolean coarse = PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean fine = PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // Either precision counts, so a coarse-only grant returns true.
        return coarse || fine;
    }

    public boolean hasReadPhonePermission(Context context) {

        boolean phone = PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE);

        return phone;
    }

    public boolean hasStoragePermission(Context context) {
        boolean storage = PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean storage2 = PermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Write or read access alone counts as having storage.
        return storage || storage2;
    }

    // The members below come from the twin util.permission.utils.PermissionManager2 (which stays out of the build),
    // for the callers that asked that copy for recording and storage.
    public static String[] record_perms = { "android.permission.RECORD_AUDIO" };
    public static String[] storage_perms = { "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE" };

    public boolean hasRecordPermission(Context context) {
        return PermissionUtil.hasPermission(context, "android.permission.RECORD_AUDIO");
    }

    /**
     * Replaces the shared listener before anything else. When PermissionUtil returns null for the
     * denied list, the listener hears success at once. Otherwise the whole permissionList goes to
     * requestPermission, and the context must be an Activity for the cast.
     */
    public void startRequestPermission(Context context, String[] permissionList, IPermissionListener listener) {
        this.listener = listener;
        String[] permission = PermissionUtil.getDeniedPermissions(context, permissionList);
        if(permission == null){
            if (listener != null) {
                listener.requestOtherPerSuccess();
            }
        }else{
            requestPermission((Activity)context, permissionList);
        }

    }

    /**
     * Pushes the current phone, location and storage grant state into MobadsPermissionHelper. A
     * null context leaves those flags as they were.
     */
    public void initMobadsPermissions(Context context) {
        if (context == null) {
            return;
        }
        MobadsPermissionHelper.setPermissionFlags(hasReadPhonePermission(context), hasLocationPermission(context), hasStoragePermission(context));
    }

    //---------以下是真正申请权限的代码-------------------------------
    private final String[] perms = new String[]{Manifest.permission.READ_PHONE_STATE,};


    public boolean isDynamicRequest() {
        return isDynamicRequest;
    }

    public void setDynamicRequest(boolean dynamicRequest) {
        isDynamicRequest = dynamicRequest;
    }

    //----------申请权限
    public void requestPermission(Context context, String... permission) {
        PermissionUtils utils = PermissionUtils.permission(permission);
        // The callback runs after the system prompt closes. It marks the first request done in
        // AppPrefs before reporting. The listener then hears success only when allGranted is true,
        // and failure otherwise.
        utils.callback(new PermissionUtils.SingleCallback() {
            @Override
            public void callback(boolean allGranted, @NonNull List<String> granted, @NonNull List<String> deniedForever, @NonNull List<String> denied) {
                // 标志已经申请过权限
                AppPrefs.getInstance(AppContextHolder.getApplication()).setFirstRequestDone(true);
                List<String> requestPermissions = new ArrayList<>(Arrays.asList(permission));
                statisPermissions(context, requestPermissions, denied);
                if (allGranted) {
                    if (listener != null) {
                        listener.requestOtherPerSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.requestOtherPerFailure();
                    }
                }
            }
        });
        // The callback has to be registered before request() starts the prompt, which is why it is
        // set first.
        utils.request();
    }

    /**
     * 第一次集中申请权限
     */
    public void startRequestPermission(Context context) {
        String[] perms = null;
        // Only READ_PHONE_STATE from the class-level perms is checked. A null or empty result
        // means it is already granted, so the listener hears success and no dialog appears.
        perms = PermissionUtil.getDeniedPermissions(context, this.perms);
        if (perms == null || perms.length == 0) {
            if (listener != null) {
                listener.requestOtherPerSuccess();
            }
            return;
        }
        try {
            // The flag is set before the finishing check, so it stays true even when the request
            // stops there.
            isDynamicRequest = true;
            // A finishing Activity cannot host the tips dialog, so that case is reported as
            // failure.
            if (((Activity) context).isFinishing()) {
                if (listener != null) {
                    listener.requestOtherPerFailure();
                }
                return;
            }
            // Before the first request is recorded, the tips dialog always shows. After that it
            // shows only when isAllPermissionAskAgain allows asking again. Otherwise the listener
            // is told success even though the permission is still denied, so callers carry on.
            if (!AppPrefs.getInstance(context).isFirstPermissionRequest()) {
                new PermissitonIconConfirmTipsDialog(context, perms).show();
            } else {
                if (PermissionUtil.isAllPermissionAskAgain((Activity) context, this.perms)) {
                    new PermissitonIconConfirmTipsDialog(context, perms).show();
                } else {
                    if (listener != null) {
                        listener.requestOtherPerSuccess();
                    }
                }

            }
        } catch (WindowManager.BadTokenException e) {
            // show() throws BadTokenException when the Activity's window is no longer valid, and
            // that case is reported as failure.
            if (listener != null) {
                listener.requestOtherPerFailure();
            }
        }
    }

    public void setListener(IPermissionListener listener) {
        this.listener = listener;
    }

}
