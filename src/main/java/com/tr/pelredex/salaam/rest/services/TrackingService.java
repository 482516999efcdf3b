package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.TrackingActivityView;
import com.tr.pelredex.salaam.rest.model.TrackingData;
import com.tr.pelredex.salaam.rest.model.TrackingUnlikeData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Impressions on the tracking host. Each call answers with a plain-text token; an undo sends the
 * token of the impression it removes.
 */
public interface TrackingService {

    /**
     * Views, plays, reads and shares.
     */
    @POST("/api/v3/impressions/view/")
    Call<String> viewItem(@Body TrackingData data);

    /**
     * Likes, reactions, prayers and donations.
     */
    @POST("/api/v3/impressions/like/")
    Call<String> likeItem(@Body TrackingData data);

    @POST("/api/v3/impressions/unlike/")
    Call<String> unlikeItem(@Body TrackingUnlikeData data);

    @POST("/api/v3/impressions/bookmark/")
    Call<String> addBookmark(@Body TrackingData data);

    @POST("/api/v3/impressions/removeBookmark/")
    Call<String> removeBookmark(@Body TrackingUnlikeData data);

    /**
     * Hides or shows an activity of the user's feed.
     */
    @POST("/api/v3/impressions/toggleView/")
    Call<String> toggleActivityView(@Body TrackingActivityView data);

}
