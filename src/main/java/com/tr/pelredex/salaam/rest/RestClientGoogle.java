/*
 * Creates one Retrofit client for the Google Maps host and its GoogleTimeZoneService proxy when
 * the class is initialised. Class initialisation guarantees INSTANCE is built exactly once and
 * visible to all threads, so getInstance needs no locking. Retrofit's standard Gson converter is
 * tried before StringConverterFactory. The base URL comes from salaam.google.url, or the default
 * host when that property is unset.
 */
package com.tr.pelredex.salaam.rest;

import com.tr.pelredex.salaam.rest.services.GoogleTimeZoneService;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClientGoogle {

    private static final RestClientGoogle INSTANCE = new RestClientGoogle();
    private final Retrofit retrofit;
    private final GoogleTimeZoneService googleService;

    private RestClientGoogle() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        retrofit = new Retrofit.Builder().baseUrl(System.getProperty("salaam.google.url", "https://maps.googleapis.com")).client(httpClient).addConverterFactory(GsonConverterFactory.create()).addConverterFactory(StringConverterFactory.create()).build();
        googleService = retrofit.create(GoogleTimeZoneService.class);
    }

    public static RestClientGoogle getInstance() {
        return INSTANCE;
    }

    public GoogleTimeZoneService getGoogleService() {
        return googleService;
    }
}
