package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.TrackingData;
import com.tr.pelredex.salaam.rest.model.v2.FridayTokenSet;
import com.tr.pelredex.salaam.rest.model.v2.PrayerItem;
import com.tr.pelredex.salaam.rest.model.v2.UntrackFridayZuhurTrackingData;
import com.tr.pelredex.salaam.rest.model.v3.Event;
import com.tr.pelredex.salaam.rest.model.v3.EventCoursesDetails;
import com.tr.pelredex.salaam.rest.model.v3.ZakatParameters;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Backend of the tools: events, zakat parameters and the prayer tracker. Null query values are
 * omitted.
 */
public interface ToolsService {

    /**
     * One month of events. date is "M-yyyy"; types and countries are comma-separated filters.
     */
    @GET("/api/v3/tools/events/")
    Call<List<Event>> getEvents(@Query("date") String date,
                                @Query("types") String types,
                                @Query("countries") String countries);

    @GET("/api/v3/tools/events/{id}/")
    Call<EventCoursesDetails> getEventDetails(@Path("id") String eventId);

    @GET("/api/v3/tools/zakat/")
    Call<ZakatParameters> getZakatParameters(@Query("curr") String currencyCode);

    /**
     * The prayers the user marked as done on date, given as "yyyy-MM-dd".
     */
    @GET("/api/v3/tools/prayers/")
    Call<List<PrayerItem>> getPrayers(@Query("userId") String userId, @Query("date") String date);

    /**
     * Records the Friday prayer together with Dhuhr and answers with both tokens.
     */
    @POST("/api/v3/tools/prayers/friday/")
    Call<FridayTokenSet> trackFridayPrayer(@Body TrackingData data);

    /**
     * Undoes both prayers recorded by trackFridayPrayer, by their tokens.
     */
    @POST("/api/v3/tools/prayers/friday/untrack/")
    Call<String> untrackFridayZuhurPrayer(@Body UntrackFridayZuhurTrackingData data);

}
