package com.tr.pelredex.salaam.support;

import com.tr.pelredex.salaam.rest.model.v2.DealObject;
import com.tr.pelredex.salaam.rest.model.v2.DetailStory;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the analytics properties shared by the events about one story or deal.
 */
public class AnalyticsDataUtil {

    private AnalyticsDataUtil() {
    }

    /**
     * Action, ID, Name, Category and Share App of a story event.
     */
    public static Map<String, String> getCommonParameters(String action, DetailStory story,
                                                          String category, String shareApp) {
        Map<String, String> params = new HashMap<>();
        params.put("Action", action);
        params.put("ID", story.getStoryId());
        params.put("Name", story.getTitle());
        params.put("Category", category);
        params.put("Share App", shareApp);
        return params;
    }

    /**
     * Action, ID, Name, Store Name, Category and Share App of a deal event.
     */
    public static Map<String, String> getCommonParameters(String action, DealObject deal,
                                                          String category, String shareApp) {
        Map<String, String> params = new HashMap<>();
        params.put("Action", action);
        params.put("ID", deal.getStoryId());
        params.put("Name", deal.getTitle());
        params.put("Store Name", deal.getVendor() == null ? "" : deal.getVendor().getName());
        params.put("Category", category);
        params.put("Share App", shareApp);
        return params;
    }
}
