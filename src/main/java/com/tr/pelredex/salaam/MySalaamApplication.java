/*
 * Application-wide state for the app. On start it initialises the Twitter kit through Fabric and
 * the Facebook SDK, keeps the application context in a static field, and counts resumed activities
 * to send "App Started" and "App Ended" analytics events. A static map caches preferences from the
 * private SharedPreferences file named by configFilename: the getPreference overloads fill it on
 * first read, and setPreference writes to both the map and the file. ConfigHolder lazily loads one
 * menu ConfigItem, which resetConfig discards. Every static helper that reads preferences uses
 * context, so it works only after onCreate has run.
 */
package com.tr.pelredex.salaam;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.tr.pelredex.salaam.constants.UserSetting;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;
import com.tr.pelredex.salaam.menu.datalayer.MenuDataProvider;
import com.tr.pelredex.salaam.support.Analytics;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MySalaamApplication extends MultiDexApplication {

    /**
     * The name of the Config file
     */
    public static final String configFilename = ".config";

    public static final String USER_AVATAR_INVALIDATED = "user_avatar_updated";

    /**
     * the Config
     */
    private static final Map<String, Object> config = new HashMap<>();

    /**
     * Resumed activities minus paused activities. It is 0 while nothing is in the foreground, and
     * the session start and end events key off its moves between 0 and 1.
     */
    private static int startedActivityCount;
    /**
     * Held weakly so a finished activity can still be garbage collected; getCurrentActivity then
     * yields null.
     */
    private static WeakReference<Activity> currentActivity;
    /**
     * Set in onCreate. The preference helpers dereference it, so calling them earlier throws
     * NullPointerException.
     */
    private static Context context;
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    public static final String USER_LOGIN_STATUS = "user_login_status";
    public static final String LIFESTYLE = "lifestyle";
    public static final String USER_INFO = "user_info";
    private static final String TAG = MySalaamApplication.class.getName();
    /**
     * Wall-clock time in milliseconds of the latest session start, reset to 0 when the session
     * ends.
     */
    private long startTime;


    public static class ConfigHolder {
        private static ConfigItem MAIN_CONFIG = null;

        /**
         * Synchronized on ConfigHolder.class, so concurrent callers load the menu data once. Later
         * calls return the cached item until resetConfig sets it back to null.
         */
        public static synchronized ConfigItem getInstance(Context context) {
            if (MAIN_CONFIG == null) {
                synchronized (ConfigHolder.class) {
                    MAIN_CONFIG =  new MenuDataProvider().getData(context);
                }

            }
            return MAIN_CONFIG;
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        TwitterAuthConfig authConfig =  new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Twitter(authConfig));

        context = getApplicationContext();

        FacebookSdk.sdkInitialize(getApplicationContext());


        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(TAG, activity.getLocalClassName() + " Started");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A count of 0 means no activity was in the foreground, so this resume begins a
                // new session.
                if(startedActivityCount == 0){
                    startTime = System.currentTimeMillis();
                    Analytics.track(activity, "App Started", true);
                }
                startedActivityCount++;
                // Overwritten on every resume, so it tracks the activity most recently brought to
                // the foreground.
                currentActivity = new WeakReference<Activity>(activity);
                Log.d(TAG, activity.getLocalClassName() + " Resumed\nStarted activity count: " + startedActivityCount);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // A session end is reported only when this is the sole counted activity.
                if(startedActivityCount == 1) {
                    // Active time in whole seconds, truncated by long division. Started at 10,000
                    // ms and paused at 75,500 ms gives 65,500 / 1000 = 65.
                    final Long activeTime = (System.currentTimeMillis() - startTime) / 1000;
                    startTime = 0;
                    Analytics.track(activity, "App Ended", new HashMap<String, String>() {{
                        put("Active Time", String.valueOf(activeTime));
                    }}, true);
                }
                startedActivityCount--;
                Log.d(TAG, activity.getLocalClassName() + " Paused \nStarted activity count: " + startedActivityCount);

            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(TAG, activity.getLocalClassName() + " Stopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.d(TAG, activity.getLocalClassName() + " Saved instance state");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(TAG, activity.getLocalClassName() + " Destroyed");
            }
        });
        // For a logged-in user, the per-user currency key is userId + "-" + the setting id. The
        // USD default applies only when the key is absent, so only an empty stored string leads to
        // writing USD.
        if(CustomerManager.isUserLoggedIn() && "".equals(getPreference(CustomerManager.getUserId() + "-" + UserSetting.PREFERRED_CURRENCY.getId(), "USD"))) {
            setPreference(CustomerManager.getUserId() + "-" + UserSetting.PREFERRED_CURRENCY.getId(), "USD");
        }
    }

    public static void resetConfig(){
        ConfigHolder.MAIN_CONFIG = null;
    }

    public static Activity getCurrentActivity(){
        return currentActivity == null ? null : currentActivity.get();
    }

    public static Context getContext(){
        return context;
    }

    /**
     * Get the preference from the config file or memory
     * @param key the name of the key
     * @param defaultValue the default value (in case it has never been set)
     * @return the value for the key
     */
    public static String getPreference(String key, String defaultValue)
    {
        String value;

        // Read-through cache: the first read of a key loads it from the file and stores it in the
        // shared map, and later reads skip the file. A key must be read with the same type it was
        // written with, because the cached value is cast directly and a mismatch throws
        // ClassCastException.
        if(config.containsKey(key))
        {
            value = (String) config.get(key);
        }
        else
        {
            value = context.getSharedPreferences(configFilename, Context.MODE_PRIVATE).getString(key, defaultValue);
            // The default is cached too when the key is missing, so a later read with a different
            // default still returns the first one.
            config.put(key, value);
        }

        return value;
    }

    public static long getPreference(String key, long defaultValue)
    {
        long value;

        if(config.containsKey(key))
        {
            value = (Long) config.get(key);
        }
        else
        {
            value = context.getSharedPreferences(configFilename, Context.MODE_PRIVATE).getLong(key, defaultValue);
            config.put(key, value);
        }

        return value;
    }

    public static boolean getPreference(String key, boolean defaultValue)
    {
        boolean value;

        if(config.containsKey(key))
        {
            value = (Boolean) config.get(key);
        }
        else
        {
            value = context.getSharedPreferences(configFilename, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
            config.put(key, value);
        }

        return value;
    }

    /**
     * Write the key to shared memory and store it in the config file
     * @param key the name of the key
     * @param newValue the value to be set
     */
    public static void setPreference(String key, Object newValue)
    {
        // The cache is updated first, for a value of any type. Only String, Long and Boolean
        // values reach the file, so other types live in memory only and are gone after a restart.
        config.put(key, newValue);
        SharedPreferences preference = context.getSharedPreferences(configFilename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();

        if (newValue instanceof String) {
            editor.putString(key, (String) newValue);
        } else if (newValue instanceof Long) {
            editor.putLong(key, (Long) newValue);
        } else if (newValue instanceof Boolean) {
            editor.putBoolean(key, (Boolean) newValue);
        }
        // SharedPreferences treats putString with null as removing the key from the file. The
        // cache keeps a null entry, so String reads return null instead of the default.
        if (null == newValue)
            editor.putString(key, null);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }
}
