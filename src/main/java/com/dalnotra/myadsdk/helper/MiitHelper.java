/*
 * Asks MdidSdkHelper for device identifiers and saves the returned OAID through SpUtil under
 * sp_key_oaid. getDeviceIds starts the SDK call with this object as listener, and onSupport stores
 * the value when the SDK calls back.
 */
package com.dalnotra.myadsdk.helper;

import android.app.Application;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dalnotra.myadsdk.util.SpUtil;

public class MiitHelper implements IIdentifierListener {
    private Application application;

    public MiitHelper(Application application) {
        this.application = application;
    }

    //调用SDK获取OAID，失败时返回1008612
    private int CallFromReflect(Context ctx) {
        try {
            return MdidSdkHelper.InitSdk(ctx, true, this);
        } catch (Exception e) {
            return 1008612;
        }

    }


    @Override
    public void onSupport(IdSupplier supplier) {
        // A null supplier leaves any previously stored OAID unchanged.
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        SpUtil.getInstance(application).setStringByKey("sp_key_oaid", oaid);
    }

    /**
     * 获取oaid，结果在回调中保存到sp_key_oaid
     */
    public void getDeviceIds(Context context) {
        // The SDK return code is discarded; the OAID only arrives later through onSupport.
        CallFromReflect(context);
    }

}
