package com.lorvevia.ergedd.pay;

/**
 * Outcome of a payment started through PayManager; payType is PayManager's WX_PAY / ALI_PAY.
 */
public interface PayResultListener {
    void onPaySuccess(String payType);

    void onPayError(String errorMsg);

    void onPayCancel();

    /**
     * A pay button was pressed on a web page (payType or tracking source); nothing to do by default.
     */
    default void onPayClick(String payType) {
    }
}
