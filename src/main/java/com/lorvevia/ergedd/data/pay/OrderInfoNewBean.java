package com.lorvevia.ergedd.data.pay;

import com.google.gson.annotations.SerializedName;

/**
 * A created order (POST v1/orders) with what the chosen payment needs: pay_type "1" is WeChat
 * (wechat_pay_param, or wechat_contract_pay_param for a contract), "2" is Alipay (ali_pay_param).
 * is_long_time marks a continuous (renewing) plan.
 */
public class OrderInfoNewBean {
    public String no;
    public String pay_type;
    public boolean is_long_time;
    public OrderInfoNew wechat_pay_param;
    public String wechat_contract_pay_param;
    public String ali_pay_param;

    public static class OrderInfoNew {
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * "package" in the JSON; package is a reserved word in Java.
         */
        @SerializedName(value = "package_name", alternate = {"package"})
        public String package_name;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
