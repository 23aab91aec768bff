/*
 * Registered with ARouter as its degrade service, it answers every route the router cannot resolve
 * with a fixed toast asking the user to upgrade, and needs no setup.
 */
package com.lorvevia.ergedd.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;

import app.util.ToastUtil;

/**
 * 降级服务
 */
@Route(path = "/degrade/service")
public class DegradeServiceImpl implements DegradeService {
    @Override
    public void onLost(Context context, Postcard postcard) {
        ToastUtil.showMessage("当前版本不支持查看此内容，请升级到最新版本吧~");
    }

    @Override
    public void init(Context context) {
    }

}
