/*
 * Receives the WeChat SDK's callbacks. Each arriving intent is handed to IWXAPI, which calls back
 * onReq or onResp, and the activity finishes after either one, so it never stays on screen. The
 * code from an accepted sign-in is posted as two events on the default EventBus.
 */
package com.yt1024.yterge.video.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.AppIds;
import app.event.TextHolder;
import app.event.WxLoginEvent;
import de.greenrobot.event.EventBus;

/**
 * The WeChat app's callback (it starts <applicationId>.wxapi.WXEntryActivity): an accepted authorisation's code
 * goes to the sign-in screens waiting for it (TextHolder for the phone screen, WxLoginEvent for LoginActivity).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API must exist before handle() runs, because both onCreate and onNewIntent route
        // through it.
        api = WXAPIFactory.createWXAPI(this, AppIds.weixinAppId, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest delivery.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // handleIntent returns false for an intent the SDK cannot parse; no callback will follow,
        // so the activity finishes here.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth reply is forwarded; cancels, denials and other response kinds
        // just close the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            EventBus.getDefault().post(new TextHolder(code));
            EventBus.getDefault().post(new WxLoginEvent(code));
        }
        finish();
    }
}
