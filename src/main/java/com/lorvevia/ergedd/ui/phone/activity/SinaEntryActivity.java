/*
 * Receives the result of a Weibo share. The launch intent goes to the shared SinaShareHelper's
 * handler with this activity as the callback, and onResponse then reports the outcome and closes
 * the screen. A successful share shows a toast, records the success in AppPrefs and posts a
 * ShareSuccessEvent on EventBus for other screens.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;

import com.lorvevia.ergedd.ui.base.UIBaseActivity;

import app.core.AppPrefs;
import app.event.ShareSuccessEvent;
import app.util.ToastUtil;
import app.core.common.util.share.SinaShareHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import de.greenrobot.event.EventBus;

public class SinaEntryActivity extends UIBaseActivity implements IWeiboHandler.Response {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If handing the launch intent over throws, the activity finishes here. Otherwise it stays
        // open until onResponse() runs.
        try {
            SinaShareHelper.getInstance(this).getShareHandler().handleWeiboResponse(getIntent(), this);
        }catch(Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onResponse(BaseResponse response) {
        // A null response skips the toasts, and any code other than 0, 1 or 2 falls through with
        // no message; finish() below runs in every case.
        if(response!=null) {
            // 0: 成功, 1: 取消, 2: 失败
            switch (response.errCode) {
                case 0:
                    ToastUtil.showMessage("分享成功");
                    AppPrefs.getInstance(currentActivity).recordShareSuccess();
                    EventBus.getDefault().post(new ShareSuccessEvent());
                    break;
                case 1:
                    ToastUtil.showMessage("分享取消");
                    break;
                case 2:
                    ToastUtil.showMessage("分享失败");
                    break;
            }
        }
        finish();
    }
}
