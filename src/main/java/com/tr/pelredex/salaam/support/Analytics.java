/*
 * Sends named analytics events with string properties through one lazily built traac tracker.
 * Every track overload ends in the four-argument version, which gets the tracker from getTraac,
 * sets or clears the user on it, then sends the event; a TraacException is logged, not thrown.
 * getTraac is synchronized and builds the tracker once from the Application context. The logger
 * provider is always added, and the Mixpanel and Product Insight providers are added only when
 * their system properties are non-empty.
 */
package com.tr.pelredex.salaam.support;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dortevan.providers.ProductInsightAnalyticsProvider;
import com.dortevan.traac.TraacException;
import com.dortevan.traac.TraacImplAndroid;
import com.dortevan.traac.model.catalog.BusinessDomainObjects;
import com.dortevan.traac.model.catalog.Events;
import com.dortevan.traac.providers.LoggerAnalyticsProvider;
import com.dortevan.traac.providers.ManagedAnalyticsProvider;
import com.dortevan.traac.providers.MixpanelAnalyticsProvider;
import com.dortevan.traac.trackers.TraacImpl;
import com.tr.pelredex.salaam.MySalaamApplication;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's analytics events. Each event goes to one traac tracker for the app, created on first
 * use with the logger provider, plus Mixpanel and Product Insight when their settings
 * (system properties salaam.mixpanel.token and salaam.productinsight.url) are given.
 */
public class Analytics {

    private static final String TAG = Analytics.class.getSimpleName();

    private static final String MIXPANEL_TOKEN_PROPERTY = "salaam.mixpanel.token";
    private static final String PRODUCT_INSIGHT_URL_PROPERTY = "salaam.productinsight.url";
    private static final String PRODUCT_INSIGHT_TOKEN = "YOUR_PRODUCT_INSIGHT_TOKEN";
    /**
     * Business domain of the identified user.
     */
    private static final String USER_DOMAIN = "salaam";

    /**
     * Shared by all calls and written only inside the synchronized getTraac; it stays null until
     * an Application context is found.
     */
    private static TraacImpl traac;

    private Analytics() {
    }

    public static void track(Context context, String event, boolean identifyUser) {
        // The explicit type argument gives a Map<String, String>, so this call goes to the
        // four-argument overload with no properties.
        track(context, event, Collections.<String, String>emptyMap(), identifyUser);
    }

    /**
     * A drawer item was opened; sent as "Main Menu Action" with the item's tracking name.
     */
    public static void track(Context context, ConfigItem menuItem) {
        // The label is used when the item has no tracking name; for example, an item labelled
        // Settings with no tracking name sends Name=Settings.
        final String name = menuItem.getNameForTracking() != null ? menuItem.getNameForTracking() : menuItem.getLabel();
        Map<String, String> params = new HashMap<>();
        params.put("Name", name);
        track(context, "Main Menu Action", params, true);
    }

    /**
     * Sends the named event with its properties. With identifyUser the logged-in user is attached
     * to the events; otherwise (and when nobody is logged in) they go without a user.
     */
    public static void track(Context context, String event, Map<String, String> params, boolean identifyUser) {
        TraacImpl tracker = getTraac(context);
        // With no usable Context the event is logged and dropped, not queued, so it is never sent
        // later.
        if (tracker == null) {
            Log.w(TAG, "track, no context to start analytics, event dropped: " + event);
            return;
        }
        try {
            // The user is set or cleared on every call because the tracker is one shared object;
            // this way each event goes out with the user state chosen for it.
            if (identifyUser && CustomerManager.isUserLoggedIn() && CustomerManager.getUserId() != null) {
                tracker.setUser(BusinessDomainObjects.userFromIdAndType(CustomerManager.getUserId(), USER_DOMAIN));
            } else {
                tracker.clearUser();
            }
            tracker.track(Events.fromMap(event, params != null ? params : Collections.<String, String>emptyMap()));
        } catch (TraacException e) {
            Log.w(TAG, "track, event: " + event, e);
        }
    }

    /**
     * The app's tracker, created once from the Application.
     */
    private static synchronized TraacImpl getTraac(Context context) {
        if (traac == null) {
            // A null context falls back to MySalaamApplication.getContext(). The tracker is tied
            // to the application context, so it never holds an Activity.
            Context appContext = context != null ? context.getApplicationContext() : MySalaamApplication.getContext();
            // Returning null leaves traac null, so the next call tries again to build it.
            if (!(appContext instanceof Application)) {
                return null;
            }
            Application application = (Application) appContext;

            List<ManagedAnalyticsProvider> providers = new ArrayList<>();
            providers.add(new LoggerAnalyticsProvider());
            String mixpanelToken = System.getProperty(MIXPANEL_TOKEN_PROPERTY);
            if (!TextUtils.isEmpty(mixpanelToken)) {
                providers.add(new MixpanelAnalyticsProvider(application, mixpanelToken));
            }
            String productInsightUrl = System.getProperty(PRODUCT_INSIGHT_URL_PROPERTY);
            if (!TextUtils.isEmpty(productInsightUrl)) {
                providers.add(new ProductInsightAnalyticsProvider(application, productInsightUrl, PRODUCT_INSIGHT_TOKEN));
            }

            // If the package lookup fails, the tracker is still created, with version code 0 and a
            // null version name.
            int versionCode = 0;
            String versionName = null;
            try {
                PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                versionCode = info.versionCode;
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "getTraac, no package info", e);
            }
            // Built at most once; later calls return this instance, so system properties set after
            // the first build are never read.
            traac = TraacImplAndroid.create(application, application.getString(R.string.app_name),
                    versionCode, versionName, null, providers);
        }
        return traac;
    }
}
