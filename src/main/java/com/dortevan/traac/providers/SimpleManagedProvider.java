package com.dortevan.traac.providers;

/**
 * A {@link SimpleProvider} that can be managed; being added or removed needs no action.
 */
public abstract class SimpleManagedProvider extends SimpleProvider implements ManagedAnalyticsProvider {

    @Override
    public void onAdded() { }

    @Override
    public void onRemoved() { }
}
