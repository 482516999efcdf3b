/*
 * Pages through the stories tied to one reaction, given by reaction id.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.StoryReactionBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ReactionService {

    /**
     * The reaction id fills the path segment; limit and offset page the results, e.g. limit 20
     * with offset 40 asks for the third page.
     */
    @GET("/api/v2/reactions/{reaction}/")
    Call<List<StoryReactionBean>> getStoriesForReaction(@Path("reaction") String reactionId, @Query("limit") Integer limit, @Query("offset") Integer offset);

}
