/*
 * Keeps one shared list of payment listeners and fans each result out to all of them. Adding
 * ignores null and duplicates.
 */
package com.lorvevia.ergedd.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands payment results to every registered screen. Screens add themselves while shown and
 * remove themselves when destroyed.
 */
public class PayListenerUtils {

    private static final PayListenerUtils INSTANCE = new PayListenerUtils();

    private final List<PayResultListener> listeners = new ArrayList<>();

    public static PayListenerUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(PayResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(PayResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * The list is copied under the lock, so a listener that removes itself during a callback does
     * not disturb the loop, and callbacks run without holding the lock.
     */
    private synchronized List<PayResultListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    public void addSuccess(String payType) {
        for (PayResultListener listener : snapshot()) {
            listener.onPaySuccess(payType);
        }
    }

    public void addError(String errorMsg) {
        for (PayResultListener listener : snapshot()) {
            listener.onPayError(errorMsg);
        }
    }

    public void addCancel() {
        for (PayResultListener listener : snapshot()) {
            listener.onPayCancel();
        }
    }
}
