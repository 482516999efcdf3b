/*
 * Declares the Retrofit calls for the comment feature: listing comments for an item, looking up
 * users to mention by keyword, reacting, unliking, posting and deleting. The write calls send JSON
 * bodies built from the v2 model beans.
 */
package com.tr.pelredex.salaam.rest.services;

import com.tr.pelredex.salaam.rest.model.v2.Comment;
import com.tr.pelredex.salaam.rest.model.v2.CommentDelete;
import com.tr.pelredex.salaam.rest.model.v2.CommentLikeData;
import com.tr.pelredex.salaam.rest.model.v2.CommentPost;
import com.tr.pelredex.salaam.rest.model.v2.Mentions;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommentaryService {

    /**
     * Each filter is optional in the request, since Retrofit drops null query values; for example,
     * a null userId sends only itemId and commentType.
     */
    @GET("/api/v3/comments/")
    Call<List<Comment>> getComments(@Query("itemId") String itemId,
                                    @Query("commentType") String commentType,
                                    @Query("userId") String userId);

    @GET("/api/v3/comments/getUsersData")
    Call<Mentions> getMentions (@Query("q") String keyword);

    /**
     * likeItem and unlikeItem take the same CommentLikeData body type and differ only in the
     * endpoint they post to.
     */
    @POST("/api/v3/comments/react/")
    Call<String> likeItem(@Body CommentLikeData commentLikeData);

    @POST("/api/v3/comments/unlike/")
    Call<String> unlikeItem(@Body CommentLikeData commentLikeData);

    /**
     * Declared as Void, so the response body is discarded and only the HTTP status reaches the
     * caller.
     */
    @POST("/api/v3/comments/post/")
    Call<Void> addComment (@Body CommentPost commentPost);

    @POST("/api/v3/comments/trash-comment/")
    Call<String> deleteComment(@Body CommentDelete commentDelete);
}
