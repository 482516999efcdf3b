/*
 * Creates one Retrofit client for the Aladhan API and its AladhanService proxy when the class is
 * initialised. Class initialisation guarantees INSTANCE is built once and visible to all threads,
 * so getInstance needs no locking. Retrofit's standard Gson converter is tried before
 * StringConverterFactory. The base URL comes from the salaam.aladhan.url system property, or the
 * default host when it is unset.
 */
package com.tr.pelredex.salaam.rest;

import com.tr.pelredex.salaam.rest.services.AladhanService;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClientAladhan {

    private static final RestClientAladhan INSTANCE = new RestClientAladhan();
    private final Retrofit retrofit;
    private final AladhanService aladhanService;

    private RestClientAladhan() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        retrofit = new Retrofit.Builder().baseUrl(System.getProperty("salaam.aladhan.url", "http://api.aladhan.com")).client(httpClient).addConverterFactory(GsonConverterFactory.create()).addConverterFactory(StringConverterFactory.create()).build();
        aladhanService = retrofit.create(AladhanService.class);
    }

    public static RestClientAladhan getInstance() {
        return INSTANCE;
    }

    public AladhanService getAladhanService() {
        return aladhanService;
    }
}
