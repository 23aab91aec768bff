package com.common.base.util;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

/**
 * Tells the Baidu ads SDK which of the user's permissions it may use.
 */
public class MobadsPermissionHelper {

    public static void setPermissionFlags(boolean readPhoneState, boolean location, boolean storage) {
        MobadsPermissionSettings.setPermissionReadDeviceID(readPhoneState);
        MobadsPermissionSettings.setPermissionLocation(location);
        MobadsPermissionSettings.setPermissionStorage(storage);
    }
}
