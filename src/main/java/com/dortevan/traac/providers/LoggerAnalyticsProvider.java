/*
 * Logs each tracked event to Android's log at info level as JSON, using one mapper set up in the
 * constructor and reused by every track call.
 */
package com.dortevan.traac.providers;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortevan.traac.model.EventCore;

/**
 * Set up and output the analytics to LogCat
 */
public class LoggerAnalyticsProvider extends SimpleManagedProvider {

    public static final String TAG = "LoggerAnalyticsProvider";

    /**
     * The mapper used to serialize events.
     */
    protected final ObjectMapper mapper = new ObjectMapper(new JsonFactory());

    public LoggerAnalyticsProvider() {
        // Null fields are left out, so unset event properties do not appear in the logged JSON.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void track(String eventName, EventCore event) {
        try {
            Log.i(TAG, "Tracked analytic [" + eventName + "]: " + mapper.writeValueAsString(event));
        } catch (JsonProcessingException e) {
            // Serialization errors are caught so tracking never throws to the caller, and the
            // event name is still logged.
            Log.i(TAG, "Tracked analytic [" + eventName + "]: SERIALIZATION FAILED");
        }
    }
}
