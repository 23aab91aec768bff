package com.lorvevia.ergedd.statistics;

/**
 * Holds where the video now playing came from, for the play statistics.
 */
public class SourceManager {

    private static final SourceManager INSTANCE = new SourceManager();

    private final AVSourceReport report = new AVSourceReport();

    public static SourceManager getInstance() {
        return INSTANCE;
    }

    public AVSourceReport getReport() {
        return report;
    }
}
