/*
 * Builds a TraacImpl for an Android app: both create overloads construct the tracker from the
 * given providers, one also with initial contexts, then run the shared init step before returning
 * it. init adds a platform context built from the application and the fixed app name, version
 * code, version name and channel name, then registers Bluetooth and Wi-Fi context update
 * providers.
 */
package com.dortevan.traac;

import android.app.Application;

import com.dortevan.traac.catalog.android.ContextUpdatesProvidersAndroid;
import com.dortevan.traac.catalog.android.ContextsAndroid;
import com.dortevan.traac.model.Context;
import com.dortevan.traac.providers.ManagedAnalyticsProvider;
import com.dortevan.traac.trackers.TraacImpl;

import java.util.Collection;

/**
 * Android specific entry points to the library.
 */
public class TraacImplAndroid {

    private TraacImplAndroid() {}

    public static TraacImpl create(Application application, String fixedAppName, int fixedVersionCode, String fixedVersionName, String fixedChannelName, Collection<ManagedAnalyticsProvider> providers) {
        TraacImpl traac = new TraacImpl(providers);
        init(traac, application, fixedAppName, fixedVersionCode, fixedVersionName, fixedChannelName);
        return traac;
    }

    public static TraacImpl create(Application application, String fixedAppName, int fixedVersionCode, String fixedVersionName, String fixedChannelName, Collection<ManagedAnalyticsProvider> providers, Collection<Context> context) {
        TraacImpl traac = new TraacImpl(providers, context);
        init(traac, application, fixedAppName, fixedVersionCode, fixedVersionName, fixedChannelName);
        return traac;
    }

    /**
     * Runs after construction, so the platform context is added on top of any contexts given to
     * the constructor; only the Wi-Fi provider receives the application.
     */
    private static void init(TraacImpl tracker, Application application, String fixedAppName, int fixedVersionCode, String fixedVersionName, String fixedChannelName) {
        tracker.addContext(ContextsAndroid.createPlatformContext(application, fixedAppName, fixedVersionCode, fixedVersionName, fixedChannelName));
        tracker.addContextUpdatesProvider(ContextUpdatesProvidersAndroid.bluetooth());
        tracker.addContextUpdatesProvider(ContextUpdatesProvidersAndroid.wifi(application));
    }
}
