package com.dortevan.traac.trackers;

import com.dortevan.traac.providers.ManagedAnalyticsProvider;

/**
 * Keeps a set of managed analytics providers, by tag.
 */
public interface AnalyticsProviderManager {

    void add(ManagedAnalyticsProvider provider);

    ManagedAnalyticsProvider getProvider(String tag);

    boolean isInitialized();

    void remove(ManagedAnalyticsProvider provider);

    /**
     * Removes every provider.
     */
    void destroy();
}
