/*
 * Declares Retrofit calls that fetch Timings wrapped in a Response, either by coordinates or by
 * city and country. The leading slash in each path makes it resolve from the base URL's host root.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.aladhan.Response;
import com.tr.pelredex.salaam.rest.model.aladhan.Timings;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AladhanService {

    /**
     * The timestamp fills the path, and the rest are query strings, so the caller formats numbers
     * itself, e.g. latitude "21.42". Retrofit leaves out a query parameter whose value is null.
     */
    @GET("/timings/{timestamp}")
    Call<Response<Timings>> getTimings(@Path("timestamp") String timestamp,
                                       @Query("method") String method,
                                       @Query("timezonestring") String timezoneString,
                                       @Query("latitude") String latitude,
                                       @Query("longitude") String longitude);

    /**
     * Uses the same timestamp path pattern as getTimings, but the location is given by city and
     * country names instead of coordinates.
     */
    @GET("/timingsByCity/{timestamp}")
    Call<Response<Timings>> getTimingsByCity(@Path("timestamp") String timestamp,
                                             @Query("city") String city,
                                             @Query("country") String country,
                                             @Query("method") String method);

}
