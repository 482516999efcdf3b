package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.VideoBean;
import com.tr.pelredex.salaam.rest.model.VideoBeanDetail;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The getData overloads call one endpoint and differ only in whether userId is sent. Null
 * arguments are omitted.
 */
public interface VideoService {

    @GET("/api/v2/videos/")
    Call<List<VideoBean>> getData(@Query("limit") Integer limit,
                                  @Query("offset") Integer offset,
                                  @Query("categories") String categories);

    @GET("/api/v2/videos/")
    Call<List<VideoBean>> getData(@Query("limit") Integer limit,
                                  @Query("offset") Integer offset,
                                  @Query("userId") String userId,
                                  @Query("categories") String categories);

    /**
     * The detail response is parsed as a VideoBeanDetail array. contentId fills the path and must
     * be non-null.
     */
    @GET("/api/v2/videos/{id}/")
    Call<VideoBeanDetail[]> getDetail(@Path("id") String contentId, @Query("userId") String userId);

}
