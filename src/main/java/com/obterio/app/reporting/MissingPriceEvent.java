/*
 * Hands the given event name to AnalyticsEvent and adds no fields or behavior of its own.
 */
package com.obterio.app.reporting;

import com.obterio.app.event.AnalyticsEvent;

/**
 * Analytics event: a hotel offer came without a price.
 */
public class MissingPriceEvent extends AnalyticsEvent {

    public MissingPriceEvent(String name) {
        super(name);
    }
}
