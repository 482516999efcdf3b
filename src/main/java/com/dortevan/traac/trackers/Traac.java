/*
 * Declares the tracker API: tracking and flushing events, switching tracking on or off, and
 * keeping the contexts, context-updates providers and user that go with events. The context and
 * user methods return the Traac, so calls can be chained.
 */
package com.dortevan.traac.trackers;

import com.dortevan.traac.TraacException;
import com.dortevan.traac.model.BusinessDomainObject;
import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.ContextType;
import com.dortevan.traac.model.EventCore;

/**
 * The Traac API: tracks events, with the contexts and user attached to them.
 */
public interface Traac {

    EventCore track(EventCore event) throws TraacException;

    void flush();

    boolean setTrackingEnabled(boolean value);

    boolean isTrackingEnabled();

    Traac addContext(Context context);

    /**
     * A context is removed by its type, not by the instance that was added.
     */
    Traac removeContext(ContextType contextType);

    Traac clearAllContexts();

    Traac addContextUpdatesProvider(ContextUpdatesProvider contextUpdatesProvider);

    Traac clearAllContextUpdatesProviders();

    Traac setUser(BusinessDomainObject user);

    Traac clearUser();
}
