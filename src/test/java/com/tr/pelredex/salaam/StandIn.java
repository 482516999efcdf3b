package com.tr.pelredex.salaam;

import android.os.Looper;

import com.tr.pelredex.salaam.login.CustomerManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' side of the stand-in server: started once for the test JVM on a free port of
 * 127.0.0.1, with the app's REST clients pointed at it by their system properties.
 */
public final class StandIn {

    private static final String[] REST_URL_PROPERTIES = {"salaam.api.url", "salaam.tracking.url",
            "salaam.aladhan.url", "salaam.google.url"};
    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
            for (String property : REST_URL_PROPERTIES) {
                System.setProperty(property, server.url());
            }
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds (the app's calls come back on it), or fails
     * after fifteen seconds (a slow machine).
     */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        throw new AssertionError("condition not met in 15 s");
    }

    /** Runs the main looper for a while, for answers that nothing can be waited on for. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /**
     * A new test has a new application and empty preferences, but the app keeps its preference
     * cache, the signed-in user and its count of resumed activities in static fields: sign out,
     * clear the cache and start the count again, as after a fresh start.
     */
    public static void reset() throws Exception {
        CustomerManager.logout(MySalaamApplication.getContext());
        Field config = MySalaamApplication.class.getDeclaredField("config");
        config.setAccessible(true);
        ((Map<?, ?>) config.get(null)).clear();
        MySalaamApplication.resetConfig();
        Field resumed = MySalaamApplication.class.getDeclaredField("startedActivityCount");
        resumed.setAccessible(true);
        resumed.setInt(null, 0);
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
