/*
 * Declares overloads for one gallery image list endpoint with optional category, limit and offset,
 * plus detail lookups by id with or without a user id.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.GalleryBean;
import com.tr.pelredex.salaam.rest.model.v2.DetailGallery;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GalleryService {
    /**
     * The list overloads differ only in which query parameters are present; a null value leaves
     * its parameter out, so the parameterless overload sends no query parameters.
     */
    @GET("/api/v2/galleries/images/")
    Call<List<GalleryBean>> getData();

    @GET("/api/v2/galleries/images/")
    Call<List<GalleryBean>> getData(@Query("limit") Integer limit);

    @GET("/api/v2/galleries/images/")
    Call<List<GalleryBean>> getData(@Query("limit") Integer limit,
                                    @Query("offset") Integer offset);

    /**
     * The parameter is named categoryId, but it is sent under the categories key.
     */
    @GET("/api/v2/galleries/images/")
    Call<List<GalleryBean>> getData(@Query("categories") String categoryId);

    @GET("/api/v2/galleries/images/")
    Call<List<GalleryBean>> getData(@Query("categories") String categoryId,
                                    @Query("limit") Integer limit);

    @GET("/api/v2/galleries/images/")
    Call<List<GalleryBean>> getData(@Query("categories") String categoryId,
                                    @Query("limit") Integer limit,
                                    @Query("offset") Integer offset);

    /**
     * The content id fills the path segment, and the detail response is parsed as an array of
     * DetailGallery.
     */
    @GET("/api/v2/galleries/{id}/")
    Call<DetailGallery[]> getDetail(@Path("id") String contentId, @Query("userId") String userId);

    /**
     * Same URL without the userId query; compare the overload above.
     */
    @GET("/api/v2/galleries/{id}/")
    Call<DetailGallery[]> getDetail(@Path("id") String contentId);

}
