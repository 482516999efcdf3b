package com.dortevan.traac.providers;

/**
 * An {@link AnalyticsProvider} that is told when it is added to or removed from a provider
 * manager.
 */
public interface ManagedAnalyticsProvider extends AnalyticsProvider {

    void onAdded();

    void onRemoved();
}
