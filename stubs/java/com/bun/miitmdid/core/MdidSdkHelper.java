// Stand-in for MSA OAID SDK (vendor SDK, not served): no vendor id service is reachable here, so the certificate
// is never verified and InitSdk answers with the SDK's error codes; the listener is not called.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static boolean certOk;
    private static long globalTimeout;

    public static boolean InitCert(Context context, String cert) {
        certOk = false;
        return certOk;
    }

    public static void setGlobalTimeout(long timeoutMs) {
        globalTimeout = timeoutMs;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return certOk ? INIT_ERROR_MANUFACTURER_NOSUPPORT : INIT_ERROR_CERT_ERROR;
    }
}
