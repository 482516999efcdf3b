/*
 * Provides one shared Gson with default settings, created lazily on the first getGson call through
 * a nested holder class.
 */
package com.tr.pelredex.salaam.support;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonHelper {

    private static class GsonSingleton {
        private static class GsonHolder {
            static final Gson GSON_INSTANCE = new GsonBuilder().create();
        }
    }


    private static final String TAG = JsonHelper.class.getCanonicalName();


    public static Gson getGson() {
        return GsonSingleton.GsonHolder.GSON_INSTANCE;
    }
}
