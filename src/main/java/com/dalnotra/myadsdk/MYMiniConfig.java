package com.dalnotra.myadsdk;

/**
 * Whether the own (mini) ad network is to be initialised.
 */
public class MYMiniConfig {
    private final boolean init;

    public MYMiniConfig(boolean init) {
        this.init = init;
    }

    public boolean isInit() {
        return init;
    }
}
