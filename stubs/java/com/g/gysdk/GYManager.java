// Stand-in for GeYan one-key login SDK (vendor SDK, not served). One-key login needs the carrier's gateway, which
// is not reachable here: init keeps the config, pre-login and login report failure (on the main thread, as the SDK
// does).
package com.g.gysdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GYManager {
    public static final int CODE_NO_GATEWAY = -20200;
    public static final int CODE_NOT_PRELOGIN = -20201;

    private static final GYManager INSTANCE = new GYManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private GyConfig config;
    private boolean debug;
    private GyPreloginResult preLoginResult;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(GyConfig config) {
        this.config = config;
        if (config.callBack != null) {
            GyCallBack cb = config.callBack;
            main.post(() -> cb.onSuccess(new GYResponse(true, 0, "{}", null, null)));
        }
    }

    public void ePreLogin(int timeoutMs, GyCallBack callBack) {
        fail(callBack, CODE_NO_GATEWAY, "no carrier gateway");
    }

    public GyPreloginResult getPreLoginResult() {
        return preLoginResult;
    }

    public boolean isPreLoginResultValid() {
        return preLoginResult != null && preLoginResult.isValid();
    }

    public void eAccountLogin(EloginActivityParam param, int timeoutMs, GyCallBack callBack) {
        fail(callBack, isPreLoginResultValid() ? CODE_NO_GATEWAY : CODE_NOT_PRELOGIN, "no carrier gateway");
    }

    private void fail(GyCallBack callBack, int code, String message) {
        if (callBack == null) return;
        String msg;
        try {
            msg = new JSONObject().put("errorCode", code).put("errorMsg", message).toString();
        } catch (Exception e) {
            msg = "{}";
        }
        String m = msg;
        main.post(() -> callBack.onFailed(new GYResponse(false, code, m, null, null)));
    }
}
