/*
 * Creates one Retrofit client for the tracking host and its TrackingService proxy when the class
 * is initialised, so getInstance returns the same instance without locking. Bodies go first to
 * GSONConverterFactory, built with no custom Gson, then to StringConverterFactory. The base URL
 * comes from salaam.tracking.url, or the default host when that property is unset.
 */
package com.tr.pelredex.salaam.rest;

import com.tr.pelredex.salaam.rest.services.TrackingService;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RestClientTracking {

    private static final RestClientTracking INSTANCE = new RestClientTracking();
    private final Retrofit retrofit;
    private final TrackingService trackingService;

    private RestClientTracking() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        retrofit = new Retrofit.Builder().baseUrl(System.getProperty("salaam.tracking.url", "https://tracking.newsapp.example")).client(httpClient).addConverterFactory(GSONConverterFactory.create()).addConverterFactory(StringConverterFactory.create()).build();
        trackingService = retrofit.create(TrackingService.class);
    }

    public static RestClientTracking getInstance() {
        return INSTANCE;
    }

    public TrackingService getTrackingService() {
        return trackingService;
    }
}
