// Stand-in for Alipay SDK (com.alipay.sdk:alipaysdk-android, not served): a billing stand-in that never pays.
// Every payment ends as failed ("4000") with nothing charged.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String RESULT_FAILED = "4000";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_FAILED);
        result.put("result", "");
        result.put("memo", "no payment service");
        return result;
    }
}
