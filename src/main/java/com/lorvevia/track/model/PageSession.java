package com.lorvevia.track.model;

import java.util.UUID;

/**
 * One stay on a page: which page, where the user came from (later: went to), when it began and
 * an id shared by the page's start and end events.
 */
public class PageSession {
    private final String currentPage;
    private String sourcePage;
    private final long startTime;
    private final String sessionId;

    public PageSession(String currentPage, String sourcePage) {
        this.currentPage = currentPage;
        this.sourcePage = sourcePage;
        this.startTime = System.currentTimeMillis();
        this.sessionId = UUID.randomUUID().toString().replace("-", "");
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getSourcePage() {
        return sourcePage;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    /**
     * Milliseconds since the page session began.
     */
    public long getInterval() {
        return System.currentTimeMillis() - startTime;
    }

    public String getSessionId() {
        return sessionId;
    }
}
