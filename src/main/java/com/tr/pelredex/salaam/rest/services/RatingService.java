/*
 * Posts the rating tracking data as JSON and parses the reply as a RateDTO carrying the item token
 * and its average rating.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.TrackingRateData;
import com.tr.pelredex.salaam.rest.model.v3.rate.RateDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RatingService {
    @POST("/api/v3/rate/")
    Call<RateDTO> rateItem (@Body TrackingRateData trackingRateData);
}
