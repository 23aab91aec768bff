package com.lorvevia.ergedd.statistics;

/**
 * Holds where the current VIP purchase was started from, for the VIP statistics.
 */
public class VipSourceManager {

    private static final VipSourceManager INSTANCE = new VipSourceManager();

    private final VipSourceReport report = new VipSourceReport();

    public static VipSourceManager getInstance() {
        return INSTANCE;
    }

    public VipSourceReport getReport() {
        return report;
    }
}
