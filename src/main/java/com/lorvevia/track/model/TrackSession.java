package com.lorvevia.track.model;

import java.util.UUID;

/**
 * The app session the events belong to: an id, its start time and a running event counter.
 */
public class TrackSession {
    private final String sessionId;
    private final long startTime;
    private final java.util.concurrent.atomic.AtomicInteger counter = new java.util.concurrent.atomic.AtomicInteger();

    public TrackSession() {
        this.sessionId = UUID.randomUUID().toString().replace("-", "");
        this.startTime = System.currentTimeMillis();
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Milliseconds since the session began.
     */
    public long getInterval() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * The sequence number of the next event in this session: 1, 2, 3, ...
     */
    public int getAtomicInteger() {
        return counter.incrementAndGet();
    }
}
