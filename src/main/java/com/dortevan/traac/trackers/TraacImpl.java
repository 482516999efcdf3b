package com.dortevan.traac.trackers;

import com.dortevan.traac.TraacException;
import com.dortevan.traac.model.BusinessDomainObject;
import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.ContextType;
import com.dortevan.traac.model.EventCore;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.providers.ManagedAnalyticsProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base implementation of the Traac API allowing tracking of Traac
 * events and management of Traac tracking data.
 */
public final class TraacImpl implements Traac, AnalyticsProviderManager {

    private final ProviderManager providerManager;
    private final Map<ContextType, Context> contexts;
    private final List<ContextUpdatesProvider> generators;
    private boolean isTrackingEnabled;

    /**
     * Default constructor with {@link Collection<ManagedAnalyticsProvider>} as the parameter
     * which are the allowed providers to receive tracking events.
     *
     * @param providers The providers to be managed
     */
    public TraacImpl(Collection<ManagedAnalyticsProvider> providers) {
        providerManager = new ProviderManager(providers);
        contexts = new HashMap<>();
        generators = new ArrayList<>();
        isTrackingEnabled = true;
    }

    /**
     * Default constructor used to initialize a new instance of Traac
     *
     * @param providers The providers to be managed
     * @param contexts Base contexts to be managed
     */
    public TraacImpl(Collection<ManagedAnalyticsProvider> providers, Collection<Context> contexts) {
        providerManager = new ProviderManager(providers);
        this.contexts = new HashMap<>();
        generators = new ArrayList<>();
        isTrackingEnabled = true;
        // Contexts go through addContext so entries of the same type merge rather than overwrite.
        // A null collection throws after the provider manager has already been built.
        for (Context context : contexts) {
            addContext(context);
        }
    }

    /**
     * Add a provider to the list of managed providers for this Traac instance.
     *
     * @param provider The provider to add.
     */
    @Override
    public void add(ManagedAnalyticsProvider provider) {
        checkInitialized();
        providerManager.add(provider);
    }

    /**
     * Get a traac managed analytics provider for this Traac instance.
     *
     * @param tag The tag of the provider to fetch.
     * @return The managed provider if found.
     */
    @Override
    public ManagedAnalyticsProvider getProvider(String tag) {
        return providerManager.getProvider(tag);
    }

    /**
     * Boolean to determine if the providers are initialized for this Traac instance.
     *
     * @return True if the providers are initialized
     */
    @Override
    public boolean isInitialized() {
        return providerManager != null && providerManager.isInitialized();
    }

    /**
     * Remove a Traac provider from the list of managed providers for this Traac instance.
     *
     * @param provider The provider to remove.
     */
    @Override
    public void remove(ManagedAnalyticsProvider provider) {
        checkInitialized();
        providerManager.remove(provider);
    }

    /**
     * Track an event via the Traac API
     *
     * @param event The track event
     * @return The input event
     *
     * @throws TraacException if the tracking is disabled, the
     * event is null, the event external name is empty or null
     */
    @Override
    public EventCore track(EventCore event) throws TraacException {
        checkInitialized();

        // Checks run in order: disabled tracking is reported before a null event or an empty name.
        if (!isTrackingEnabled()) {
            throw new TraacException(new IllegalStateException("Analytics tracking not enabled"));
        }

        if (event == null) {
            throw new TraacException(new IllegalArgumentException("Event must be a value"));
        }

        if (event.getEventExternalName() == null || event.getEventExternalName().length() == 0) {
            throw new TraacException(new IllegalArgumentException("Event external name cannot be empty"));
        }

        // Generated contexts are stored in the shared map, not only attached to this event, so
        // they persist into later events until replaced or removed.
        for (ContextUpdatesProvider generator : generators) {
            addContext(generator.generate());
        }

        // Stored contexts are appended to the event's own list. An event that already carries a
        // context of the same type ends up with both.
        if (contexts.size() > 0) {
            List<Context> eventContexts = event.getContexts();
            if (eventContexts == null) {
                eventContexts = new ArrayList<>();
            }
            for (Context context : contexts.values()) {
                eventContexts.add(context);
            }

            event.setContexts(eventContexts);
        }

        // Provider failures are logged inside ProviderManager and never surface here as
        // TraacException.
        return trackEvent(event.getEventExternalName(), event);
    }

    /**
     * Flush all the tracking events for this Traac instance
     */
    @Override
    public void flush() {
        checkInitialized();
        providerManager.flush();
    }

    @Override
    public boolean setTrackingEnabled(boolean value) {
        isTrackingEnabled = value;
        return isTrackingEnabled();
    }

    /**
     * Check if the tracking is enabled
     *
     * @return True if the tracking is enabled
     */
    @Override
    public boolean isTrackingEnabled() {
        return isTrackingEnabled;
    }

    /**
     * Add a context to the context list
     *
     * @param context The context to be added
     * @return The current instance
     */
    @Override
    public TraacImpl addContext(Context context) {
        checkInitialized();
        // A type string that ContextType does not recognise yields null, and the context is then
        // silently ignored. A null context throws NullPointerException.
        ContextType key = ContextType.fromString(context.getContextType());
        if (key != null) {

            Context oldValue = contexts.get(key);

            // Metadata merges by key, with the new context winning on clashes. For example, old
            // {a=1, b=2} plus new {b=3} gives {a=1, b=3}. The list order follows HashMap
            // iteration. When the old metadata is null, the new context is kept as given.
            if(oldValue != null) {
                if(oldValue.getMetadata() != null) {
                    Map<String, PiiKeyValue> elements = new HashMap<>();
                    for (PiiKeyValue value : oldValue.getMetadata()) {
                        elements.put(value.getKey(), value);
                    }
                    if (context.getMetadata() != null) {
                        for (PiiKeyValue value : context.getMetadata()) {
                            elements.put(value.getKey(), value);
                        }
                    }
                    ArrayList<PiiKeyValue> metadata = new ArrayList<>(elements.values());
                    context.setMetadata(metadata);
                }
                // Only the PRODUCT context carries the previous user forward. Passing a context
                // without a user cannot clear it; use clearUser instead.
                if(oldValue.getUser() != null && ContextType.PRODUCT.equals(key)) {
                    if(context.getUser() == null) {
                        context.setUser(oldValue.getUser());
                    }
                }
            }

            // The incoming context object, mutated by the merge above, becomes the stored one.
            contexts.put(key, context);
        }

        return this;
    }

    /**
     * Remove a context from the list of contexts
     *
     * @param contextType The context type to be removed
     * @return The current instance
     */
    @Override
    public TraacImpl removeContext(ContextType contextType) {
        checkInitialized();
        contexts.remove(contextType);
        return this;
    }

    /**
     * Remove all contexts from the list of contexts
     *
     * @return The current instance
     */
    @Override
    public TraacImpl clearAllContexts() {
        checkInitialized();
        contexts.clear();
        return this;
    }

    @Override
    public TraacImpl addContextUpdatesProvider(ContextUpdatesProvider contextUpdatesProvider) {
        checkInitialized();
        generators.add(contextUpdatesProvider);
        return this;
    }

    @Override
    public TraacImpl clearAllContextUpdatesProviders() {
        checkInitialized();
        generators.clear();
        return this;
    }


    /**
     * Set the business domain object used to identify a user
     *
     * @param user The current user
     * @return The current instance
     */
    @Override
    public TraacImpl setUser(BusinessDomainObject user) {
        checkInitialized();
        Context context = contexts.get(ContextType.PRODUCT);

        if (context == null) {
            // With no product context yet, one is created with empty metadata so the user can be
            // attached.
            context = new Context(ContextType.PRODUCT, Collections.emptyList(), user);
        } else {
            context.setUser(user);
        }
        contexts.put(ContextType.PRODUCT, context);

        return this;
    }

    /**
     * Clear the current user
     *
     * @return The current instance
     */
    @Override
    public TraacImpl clearUser() {
        checkInitialized();
        Context context = contexts.get(ContextType.PRODUCT);
        // Without a product context this does nothing. The put stores the same object again.
        if (context != null) {
            context.setUser(null);
            contexts.put(ContextType.PRODUCT, context);
        }
        return this;
    }

    /**
     * Remove all the managed providers and contexts
     */
    @Override
    public void destroy() {
        // Providers receive onRemoved, and contexts and generators are dropped. The tracking flag
        // is unchanged and the instance still passes checkInitialized, so later track calls reach
        // no providers.
        checkInitialized();
        providerManager.destroy();
        contexts.clear();
        generators.clear();
    }

    private EventCore trackEvent(String eventName, EventCore eventCore) throws TraacException {
        providerManager.track(eventName, eventCore);
        return eventCore;
    }

    private void checkInitialized() {
        // isInitialized stays true for any constructed instance, so this guard passes even after
        // destroy.
        if (!isInitialized()) {
            throw new IllegalStateException("TraacImpl is not initialized.  A new instance needs to be created.");
        }
    }
}
