package com.dalnotra.attribution.constant;

/**
 * Events the app reports each time they happen, with the name the server knows them by.
 */
public enum EventType {
    PLAY("play_callback");

    private final String eventName;

    EventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
