package com.dortevan.traac.providers;

import com.dortevan.traac.model.EventCore;

/**
 * An analytics provider that offers a number of placeholder functions
 */
public abstract class SimpleProvider implements AnalyticsProvider {
    /**
     * These do nothing, so subclasses override only the callbacks they need.
     */
    @Override
    public void track(String tag, EventCore track) { }

    @Override
    public void flush() { }
}
