package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;

import com.lorvevia.ergedd.ui.base.UIBaseActivity;

import app.core.common.UserPrefs;
import app.core.common.event.ShareSuccessEvent;
import app.core.common.util.ToastUtils;
import app.core.common.util.share.SinaShareHelper;
import d.y.a.a.c.a.c_2;
import d.y.a.a.c.a.e_2;

import de.greenrobot.event.EventBus;

public class SinaEntryActivity extends UIBaseActivity implements e_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If handing the launch intent over throws, the activity finishes here. Otherwise it stays
        // open until f() runs.
        try {
            SinaShareHelper.getInstance(this).getShareHandler().a(getIntent(), this);
        }catch(Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void f(c_2 response) {
        if(response!=null) {
            // 0: 成功, 1: 取消, 2: 失败
            switch (response.b) {
                case 0:
                    ToastUtils.showMessage("分享成功");
                    UserPrefs.getInstance(context).recordShareSuccess();
                    EventBus.getDefault().post(new ShareSuccessEvent());
                    break;
                case 1:
                    ToastUtils.showMessage("分享取消");
                    break;
                case 2:
                    ToastUtils.showMessage("分享失败");
                    break;
            }
        }
        // Finishes on every path, including a null response or an unlisted code, so the entry
        // screen never outlives the callback.
        finish();
    }
}
