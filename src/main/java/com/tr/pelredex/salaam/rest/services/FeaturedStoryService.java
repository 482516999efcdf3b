/*
 * Declares overloads that all fetch the same featured-stories list. They differ only in which of
 * categories, limit and offset they send.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.FeaturedStoryBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FeaturedStoryService {
    /**
     * Sends no query parameters, so the server's defaults apply.
     */
    @GET("/api/v2/stories/featured/")
    Call<List<FeaturedStoryBean>> getData();
    @GET("/api/v2/stories/featured/")
    Call<List<FeaturedStoryBean>> getData(@Query("limit") Integer limit);
    /**
     * A bare null argument would not compile here, because this overload and the Integer limit
     * overload both accept it.
     */
    @GET("/api/v2/stories/featured/")
    Call<List<FeaturedStoryBean>> getData(@Query("categories") String categories);
    @GET("/api/v2/stories/featured/")
    Call<List<FeaturedStoryBean>> getData(@Query("categories") String categories, @Query("limit") Integer limit);
    /**
     * Paging form: for example, limit 10 with offset 20 asks for the third page of ten.
     */
    @GET("/api/v2/stories/featured/")
    Call<List<FeaturedStoryBean>> getData(@Query("limit") Integer limit, @Query("offset") Integer offset);
    @GET("/api/v2/stories/featured/")
    Call<List<FeaturedStoryBean>> getData(@Query("categories") String categories, @Query("limit") Integer limit, @Query("offset") Integer offset);
}
