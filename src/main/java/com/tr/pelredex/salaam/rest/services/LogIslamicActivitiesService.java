/*
 * Declares the calls for the Islamic activity log. One call posts a day's activities, one lists
 * activities for a user by year and month, and two fetch chart data: a summary, and statistics for
 * one activity type over a period.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.v3.IslamicActivityBean;
import com.tr.pelredex.salaam.rest.model.v3.IslamicActivityStatisticsBean;
import com.tr.pelredex.salaam.rest.model.v3.IslamicDayActivityBean;
import com.tr.pelredex.salaam.rest.model.v3.IslamicDayActivityTokens;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LogIslamicActivitiesService {

    /**
     * Declares the JSON content type explicitly on this POST; the server answers with
     * IslamicDayActivityTokens.
     */
    @POST("/api/v3/tools/log/")
    @Headers("Content-Type:application/json")
    Call<IslamicDayActivityTokens> updateProfile(@Body IslamicDayActivityBean activitiesBean);

    /**
     * Year and month are sent as strings, so the caller chooses their format.
     */
    @GET("/api/v3/tools/activities")
    Call<List<IslamicActivityBean>> getActivities(@Query("userId") String userId, @Query("year") String year, @Query("month") String month);

    /**
     * The summary is parsed as a map from string keys to integer counts.
     */
    @GET("/api/v3/tools/activityChartSummary")
    Call<Map<String, Integer>> getActivitiesSummary(@Query("userId") String userId);

    /**
     * The activity type fills the path segment, while the user, period and years travel as query
     * strings.
     */
    @GET("/api/v3/tools/activityChart/{type}")
    Call<IslamicActivityStatisticsBean> getActivityDetails(@Path("type") String type,
                                                           @Query("userId") String userId,
                                                           @Query("period") String period,
                                                           @Query("years") String years);

}
