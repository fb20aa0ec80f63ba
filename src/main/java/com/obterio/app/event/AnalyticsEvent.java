/*
 * An immutable holder: the name is fixed at construction and can be null if null is passed.
 */
package com.obterio.app.event;

/**
 * A named event for the analytics tracker.
 */
public class AnalyticsEvent {

    private final String name;

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
