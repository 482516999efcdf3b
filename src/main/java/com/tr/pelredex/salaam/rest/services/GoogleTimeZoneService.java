/*
 * Declares Retrofit calls to the public Google Maps time zone and nearby-places web services.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.google.GooglePlaceResults;
import com.tr.pelredex.salaam.rest.model.google.GoogleTimeZone;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleTimeZoneService {

    /**
     * The coordinates travel as one location string and the timestamp as a string, so the caller
     * formats both values.
     */
    @GET("/maps/api/timezone/json")
    Call<GoogleTimeZone> getTimezone(@Query("location") String latLong,
                                     @Query("timestamp") String timestamp);

    /**
     * The API key is passed on every call as a query parameter, together with the radius, place
     * type and language.
     */
    @GET("/maps/api/place/nearbysearch/json")
    Call<GooglePlaceResults> getSites(@Query("location") String latLong,
                                      @Query("radius") String radiusMetres,
                                      @Query("type") String placeType,
                                      @Query("language") String language,
                                      @Query("key") String apiKey);

}
