/*
 * Holds an order result: its id, a payment link and a nested group of payment parameters, all kept
 * as strings.
 */
package com.lorvevia.ergedd.data.pay;

public class OrderInfoBean {

    public String order_id;
    public String pay_url;
    public OrderInfo pay_params;

    public static class OrderInfo{
        public String partnerid;
        public String noncestr;
        public String prepayid;
        public String packages;
        public String sign;
        public String timestamp;
    }
}
