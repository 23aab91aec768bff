package com.dalnotra.myadsdk.helper.listener;

/**
 * Run when a helper's timer for an index fires.
 */
public interface LoadAdTimeOutInterface {
    void load();
}
