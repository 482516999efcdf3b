package com.dortevan.traac.trackers;

import com.dortevan.traac.model.EventCore;
import com.dortevan.traac.providers.AnalyticsProvider;
import com.dortevan.traac.providers.ManagedAnalyticsProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that manages all the traac providers.
 *
 * Provides ability to operate on a single or all providers.
 */
final class ProviderManager implements AnalyticsProvider, AnalyticsProviderManager {

    /**
     * Fixed tag this manager reports from getTag; it is not a key in the providers map.
     */
    public static final String TAG = "AnalyticsProviderManager";
    private static final Logger log = LoggerFactory.getLogger(ProviderManager.class);

    /**
     * Keyed by provider tag. Adding a provider whose tag is already present replaces the stored
     * one without calling its onRemoved.
     */
    private final Map<String, ManagedAnalyticsProvider> providers;

    /**
     * Default constructor with a required providers.  Providers must not be null and are the providers
     * that will be managed.
     *
     * @param providers The providers that will be managed
     */
    public ProviderManager(Collection<ManagedAnalyticsProvider> providers) {

        // Only a null collection is rejected here; a null element fails later in add when getTag
        // is called on it.
        if (providers == null) {
            throw new IllegalStateException("Providers cannot be null.");
        }

        this.providers = new HashMap<>();

        for (ManagedAnalyticsProvider provider : providers) {
            add(provider);
        }

    }

    /**
     * Get a managed analytics provider.
     * @param tag The tag of the provider to fetch.
     * @return The managed provider if found.
     */
    @Override
    public ManagedAnalyticsProvider getProvider(String tag) {
        return providers.get(tag);
    }

    /**
     * Get the tag name for the providers.
     * @return String - the provider manager tag.
     */
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Boolean to determine if the providers are initialized
     * @return true if the providers have been initialized
     */
    @Override
    public boolean isInitialized() {
        // The map is assigned once in the constructor and never set to null, so this is true for
        // every constructed instance, even after destroy.
        return providers != null;
    }

    /**
     * Add a provider to the list of managed analytics providers
     *
     * @param provider - The provider to add
     */
    @Override
    public void add(ManagedAnalyticsProvider provider) {
            // The provider is stored before onAdded runs, so getProvider already finds it inside
            // that callback.
            providers.put(provider.getTag(), provider);
            provider.onAdded();
    }

    /**
     * Track an event for all managed analytics providers.
     *
     * @param eventName The name of the event which can be used by the providers.
     * @param eventCore The event record to send to a provider.
     */
    @Override
    public void track(final String eventName, final EventCore eventCore) {
        runOperation("Track", new ProviderOperation() {
            @Override
            public void run(ManagedAnalyticsProvider provider) {
                provider.track(eventName, eventCore);
            }
        });
    }

    /**
     * Flush pending tracking events for all managed providers
     */
    @Override
    public void flush() {
        runOperation("Flush", new ProviderOperation() {
            @Override
            public void run(ManagedAnalyticsProvider provider) {
                provider.flush();
            }
        });
    }

    /**
     * Remove a managed analytics provider
     *
     * @param provider The managed provider to remove
     */
    @Override
    public void remove(ManagedAnalyticsProvider provider) {
        // Whatever provider is stored under this tag is removed, while onRemoved is called on the
        // argument.
        providers.remove(provider.getTag());
        provider.onRemoved();
    }

    /**
     * Default public destroy method for AnalyticsProviderManager used to remove
     * all the managed providers as well as fires the {@link ManagedAnalyticsProvider#onRemoved()} method
     * on each managed provider.
     */
    @Override
    public void destroy() {

        runOperation("Destroy", new ProviderOperation() {
            @Override
            public void run(ManagedAnalyticsProvider provider) {
                provider.onRemoved();
            }
        });

        // Clearing comes after the loop because runOperation iterates this map; clearing first
        // would skip every onRemoved call.
        providers.clear();

    }

    private interface ProviderOperation {
        void run(ManagedAnalyticsProvider provider);
    }

    private void runOperation(String name, ProviderOperation operation) {

        for (Map.Entry<String, ManagedAnalyticsProvider> provider : providers.entrySet()) {

            log.debug("Running operation {} on {}", name, provider.getKey());

            // Each provider is isolated, so one failing provider does not stop the rest. Failures
            // are only logged by message and never reach the caller.
            try {
                operation.run(provider.getValue());
            } catch (Throwable t) {
                log.error("Operation {} failed for {} caused by {}", name, provider.getKey(), t.getMessage());
            }
        }

    }
}
