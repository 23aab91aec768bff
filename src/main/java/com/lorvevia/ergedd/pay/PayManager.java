/*
 * Starts a payment for an order through WeChat or Alipay and reports what it sees to the
 * PayListenerUtils singleton. One shared instance holds the WeChat API handle. init must set that
 * handle before either WeChat branch can run; until then those branches report a not-initialised
 * error. pay picks one of four branches from the order: a signed WeChat pay request, a WeChat
 * contract request carrying a pre-entrust id, an Alipay link opened in another app, or an
 * in-process Alipay task on a new thread. Only the in-process Alipay task reports success or
 * cancel from here. payCancel stops that task's result from being delivered.
 */
package com.lorvevia.ergedd.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.pay.OrderInfoNewBean;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.AppIds;
import app.util.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PayManager {
    private static String TAG = PayManager.class.getSimpleName();
    public static final String WECHAT_PAY = "1";
    public static final String ALI_PAY = "2";

    private static final String ALIPAY_SUCCESS = "9000";
    private static final String ALIPAY_CANCEL = "6001";

    /**
     * Null until init runs; isWXAppInstalled answers false while it is null.
     */
    private IWXAPI wxapi;
    /**
     * Holds the subscription of the latest in-process Alipay task, set in onSubscribe. A second
     * task overwrites the handle to the first.
     */
    private Disposable disposable;

    public static PayManager getInstance() {
        return PayManager.Holder.instance;
    }

    /**
     * The JVM builds the instance the first time getInstance touches Holder, so creation is lazy
     * and happens once with no explicit locking.
     */
    public static final class Holder {
        private static PayManager instance = new PayManager();

        private Holder() {
        }
    }

    private PayManager() {
    }

    public void init(Activity context) {
        wxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), AppIds.weixinAppId, false);
        wxapi.registerApp(AppIds.weixinAppId);
    }

    public boolean isWXAppInstalled() {
        return null != wxapi && wxapi.isWXAppInstalled();
    }

    public void pay(final Activity context, OrderInfoNewBean orderInfoBean) {
        // Null orders and orders with no number are dropped with no listener call. For WeChat, a
        // present pay parameter object wins over the contract string; if neither is present,
        // nothing happens.
        if (null != orderInfoBean && !TextUtils.isEmpty(orderInfoBean.no)) {
            switch (orderInfoBean.pay_type) {
                case WECHAT_PAY:
                    if (orderInfoBean.wechat_pay_param != null) {
                        toWXPay(context,orderInfoBean);
                    }else if(!TextUtils.isEmpty(orderInfoBean.wechat_contract_pay_param)){
                        toWXContractPay(context,orderInfoBean.wechat_contract_pay_param);
                    }
                    break;
                case ALI_PAY:
                    toAliPay(context, orderInfoBean, orderInfoBean.is_long_time);
                    break;
                default:

                    break;
            }

        }
    }

    public void payCancel() {
        // Disposing stops the result from reaching the observer, so that task reports no success,
        // cancel or error. Clearing the field makes a repeat call do nothing.
        if(null!= disposable && !disposable.isDisposed()){
            disposable.dispose();
        }
        disposable = null;
    }

    private void toWXPay(Context context, OrderInfoNewBean orderInfoBean) {
        // Checks run in this order: init, order present, WeChat installed. The first one that
        // fails reports a single error and stops.
        if (null == wxapi) {
            PayListenerUtils.getInstance().addError(context.getString(R.string.no_init));
            return;
        }
        if (null == orderInfoBean) {
            PayListenerUtils.getInstance().addError(context.getString(R.string.order_id_empty));
            return;
        }
        if (!isWXAppInstalled()) {
            PayListenerUtils.getInstance().addError(context.getString(R.string.no_install_wechat));
            return;
        }
        // Copies the server-signed fields one to one into the SDK request. No result comes back to
        // this class.
        OrderInfoNewBean.OrderInfoNew orderInfo = orderInfoBean.wechat_pay_param;
        PayReq req = new PayReq();
        req.appId = orderInfo.appid;
        req.partnerId = orderInfo.partnerid;
        req.prepayId = orderInfo.prepayid;
        req.packageValue = orderInfo.package_name;
        req.nonceStr = orderInfo.noncestr;
        req.timeStamp = orderInfo.timestamp;
        req.sign = orderInfo.sign;
        wxapi.sendReq(req);
    }

    private void toWXContractPay(Context context, String preEntrustId) {
        if (null == wxapi) {
            PayListenerUtils.getInstance().addError(context.getString(R.string.no_init));
            return;
        }
        if (null == preEntrustId) {
            PayListenerUtils.getInstance().addError(context.getString(R.string.order_id_empty));
            return;
        }
        if (!isWXAppInstalled()) {
            PayListenerUtils.getInstance().addError(context.getString(R.string.no_install_wechat));
            return;
        }
        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
        // The pre-entrust id is the only entry in the request's query map.
        req.businessType = 12;
        HashMap<String, String> map = new HashMap<>();
        map.put("pre_entrustweb_id", preEntrustId);
        req.queryInfo = map;
        wxapi.sendReq(req);
    }

    private void toAliPay(final Activity context, OrderInfoNewBean orderInfoBean, boolean isLong) {
        final String orderInfo = orderInfoBean.ali_pay_param;
        if (TextUtils.isEmpty(orderInfo)) {
            PayListenerUtils.getInstance().addError(context.getString(R.string.order_id_empty));
            return;
        }
        // In the long flow, ali_pay_param is parsed as a URI and opened with ACTION_VIEW in a new
        // task. Any exception reports pay_failed, and no success is reported here.
        if (isLong) {
            if (!DeviceInfo.isPackageInstalled("com.eg.android.AlipayGphone")) {
                PayListenerUtils.getInstance().addError(context.getString(R.string.no_install_alipay));
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(orderInfo));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                PayListenerUtils.getInstance().addError(context.getString(R.string.pay_failed));
                return;
            }
        } else {

            // payV2 blocks, so it runs on a fresh thread. observeOn moves the result back to the
            // main thread before any listener call.
            Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
                @Override
                public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                    PayTask alipay = new PayTask(context);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    emitter.onNext(result);
                    emitter.onComplete();

                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Map<String, String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Map<String, String> stringStringMap) {
                            PayResult payResult = new PayResult(stringStringMap);
                            payResult.getResult();
                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, ALIPAY_SUCCESS)) {
                                PayListenerUtils.getInstance().addSuccess(ALI_PAY);
                            } else if (TextUtils.equals(resultStatus, ALIPAY_CANCEL)) {
                                PayListenerUtils.getInstance().addCancel();
                            } else {
                                PayListenerUtils.getInstance().addError(context.getString(R.string.pay_failed));
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An exception thrown inside payV2 lands here and is reported like a
                            // failed status.
                            PayListenerUtils.getInstance().addError(context.getString(R.string.pay_failed));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

}
