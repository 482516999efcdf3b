/*
 * Retrofit interface for one user's data under /api/v3/users/{userId}/. The profile and the
 * settings are each read with GET and written with POST to the same path. Activities, bookmarks
 * and publications come back as lists paged by limit and offset. Retrofit builds each Call from
 * these annotations, and nothing is sent until the caller executes or enqueues the Call.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.ServerProfileResponseBean;
import com.tr.pelredex.salaam.rest.model.ShortStoryBean;
import com.tr.pelredex.salaam.rest.model.v3.Bookmark;
import com.tr.pelredex.salaam.rest.model.v3.Profile;
import com.tr.pelredex.salaam.rest.model.v3.UserActivity;
import com.tr.pelredex.salaam.rest.model.v3.UserSettingMapping;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * A user's profile, settings and lists. userId fills the path and must be non-null; null limit and
 * offset are omitted.
 */
public interface UserService {

    @GET("/api/v3/users/{userId}/")
    Call<Profile> getProfile(@Path("userId") String userId);

    /**
     * Posts to the same path that getProfile reads, but the response is a
     * ServerProfileResponseBean rather than the updated Profile.
     */
    @POST("/api/v3/users/{userId}/")
    Call<ServerProfileResponseBean> updateProfile(@Path("userId") String userId, @Body Profile profile);

    @GET("/api/v3/users/{userId}/settings/")
    Call<List<UserSettingMapping>> getSettingsByUser(@Path("userId") String userId);

    @POST("/api/v3/users/{userId}/settings/")
    Call<ServerProfileResponseBean> saveUserSettingsById(@Path("userId") String userId, @Body UserSettingMapping setting);

    /**
     * limit and offset are boxed Integers, so a caller can pass null to leave either one out of
     * the query.
     */
    @GET("/api/v3/users/{userId}/activities/")
    Call<List<UserActivity>> getActivities(@Path("userId") String userId,
                                           @Query("limit") Integer limit,
                                           @Query("offset") Integer offset);

    @GET("/api/v3/users/{userId}/bookmarks/")
    Call<List<Bookmark>> getBookmarks(@Path("userId") String userId,
                                      @Query("limit") Integer limit,
                                      @Query("offset") Integer offset);

    @GET("/api/v3/users/{userId}/publications/")
    Call<List<ShortStoryBean>> getPublications(@Path("userId") String userId,
                                               @Query("limit") Integer limit,
                                               @Query("offset") Integer offset);

}
