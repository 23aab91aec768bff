package com.dalnotra.myminiadsdk.listener;

/**
 * Events of a feed ad bound to a view.
 */
public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(String msg);
}
