package com.lorvevia.ergedd.data;

import java.util.List;

/**
 * One page of the user's purchases (orders) and the total count.
 */
public class PurchaseHistoryList {
    public int count;
    public List<PurchaseHistoryBean> data;

    public static class PurchaseHistoryBean {
        public String title;
        /**
         * The amount paid, as shown after the currency sign.
         */
        public String fee;
        public String date;
    }
}
