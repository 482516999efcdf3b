package com.dortevan.traac.trackers;

import com.dortevan.traac.model.Context;

/**
 * Generates a fresh context each time an event is tracked.
 */
public interface ContextUpdatesProvider {

    Context generate();
}
