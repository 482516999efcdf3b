/*
 * Declares the calls to list quizzes with optional paging and user id, fetch one quiz's details
 * and submit answers as JSON.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.QuizzBean;
import com.tr.pelredex.salaam.rest.model.v2.DetailQuiz;
import com.tr.pelredex.salaam.rest.model.v2.QuizSubmitDTO;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface QuizzService {

    /**
     * The list overloads share one endpoint; each adds query parameters in the order limit,
     * offset, userId.
     */
    @GET("/api/v2/quizzes/")
    Call<List<QuizzBean>> getData();

    @GET("/api/v2/quizzes/")
    Call<List<QuizzBean>> getData(@Query("limit") Integer limit);

    @GET("/api/v2/quizzes/")
    Call<List<QuizzBean>> getData(@Query("limit") Integer limit,
                                  @Query("offset") Integer offset);

    @GET("/api/v2/quizzes/")
    Call<List<QuizzBean>> getData(@Query("limit") Integer limit,
                                  @Query("offset") Integer offset,
                                  @Query("userId") String userId);

    /**
     * Unlike the list paths, this path and the submit path have no leading slash, so they resolve
     * against the base URL's path rather than the host root.
     */
    @GET("api/v2/quizzes/{id}/")
    Call<DetailQuiz[]> getDetail(@Path("id") String contentId, @Query("userId") String userId);

    /**
     * The submitted answers go as a JSON body, and the reply is parsed as a single DetailQuiz
     * rather than an array.
     */
    @POST("api/v2/quizzes/submit/")
    @Headers("Content-Type:application/json")
    Call<DetailQuiz> submitQuiz(@Body QuizSubmitDTO submitDto);

}
