/*
 * Gson request body for deleting a comment, carrying the item id, user id and token exactly as
 * passed to the constructor.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentDelete {
    @SerializedName("itemId")
    @Expose
    public String itemId;

    @SerializedName("userId")
    @Expose
    public String userId;

    @SerializedName("token")
    @Expose
    public String token;

    public CommentDelete(String itemId, String userId, String token) {
        this.itemId = itemId;
        this.userId = userId;
        this.token = token;
    }
}
