package com.dortevan.traac.providers;

import com.dortevan.traac.model.EventCore;

/**
 * Receives the tracked events and sends them on to an analytics service.
 */
public interface AnalyticsProvider {

    /**
     * @return the tag the provider is known by
     */
    String getTag();

    /**
     * Tracks one event.
     *
     * @param eventName the name of the event
     * @param event     the event
     */
    void track(String eventName, EventCore event);

    /**
     * Sends any pending events now.
     */
    void flush();
}
