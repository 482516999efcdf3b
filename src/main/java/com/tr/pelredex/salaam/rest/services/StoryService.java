/*
 * Declares calls for story lists, trending stories and story details. The list overloads put a
 * story type into the path and add optional categories, limit and offset. Trending and detail
 * calls use fixed paths. Detail responses are parsed as arrays of DetailStory.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.StoryBean;
import com.tr.pelredex.salaam.rest.model.StoryTrendingBean;
import com.tr.pelredex.salaam.rest.model.v2.DetailStory;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StoryService {

    /**
     * The type value becomes a path segment; for example, type "trending" builds the same URL as
     * getTrendingData but parses the reply as StoryBean.
     */
    @GET("/api/v2/stories/{type}/")
    Call<List<StoryBean>> getData(@Path("type") String type);

    @GET("/api/v2/stories/{type}/")
    Call<List<StoryBean>> getData(@Path("type") String type,
                                  @Query("limit") Integer limit);

    /**
     * Paging form: for example, limit 10 with offset 0 asks for the first ten stories of the type.
     */
    @GET("/api/v2/stories/{type}/")
    Call<List<StoryBean>> getData(@Path("type") String type,
                                  @Query("limit") Integer limit, @Query("offset") Integer offset);

    @GET("/api/v2/stories/{type}/")
    Call<List<StoryBean>> getData(@Path("type") String type,
                                  @Query("categories") String categories);

    @GET("/api/v2/stories/{type}/")
    Call<List<StoryBean>> getData(@Path("type") String type,
                                  @Query("categories") String categories,
                                  @Query("limit") Integer limit);

    /**
     * Null categories, limit or offset are left out of the URL, so this overload can stand in for
     * the shorter ones.
     */
    @GET("/api/v2/stories/{type}/")
    Call<List<StoryBean>> getData(@Path("type") String type,
                                  @Query("categories") String categories,
                                  @Query("limit") Integer limit,
                                  @Query("offset") Integer offset);

    /**
     * Uses a fixed trending path and parses the reply as StoryTrendingBean, unlike the type-based
     * list calls.
     */
    @GET("/api/v2/stories/trending/")
    Call<List<StoryTrendingBean>> getTrendingData(@Query("limit") Integer limit,
                                                  @Query("offset") Integer offset);

    @GET("/api/v2/stories/trending/")
    Call<List<StoryTrendingBean>> getTrendingData(@Query("categories") String categories,
                                                  @Query("limit") Integer limit,
                                                  @Query("offset") Integer offset);

    /**
     * The detail is parsed as an array of DetailStory; the overload below adds the userId query to
     * the same URL.
     */
    @GET("/api/v2/stories/story/{id}/")
    Call<DetailStory[]> getDetail(@Path("id") String contentId);

    @GET("/api/v2/stories/story/{id}/")
    Call<DetailStory[]> getDetail(@Path("id") String contentId, @Query("userId") String userId);

}
