/*
 * Gson request body for posting a comment on an item, carrying its type, author, text, and the
 * item's title and content type.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentPost {

    @SerializedName("itemId")
    @Expose
    public String itemId;

    @SerializedName("userId")
    @Expose
    public String userId;

    @SerializedName("commentMain")
    @Expose
    public String commentMain;

    @SerializedName("commentType")
    @Expose
    public String commentType;

    @SerializedName("messageBody")
    @Expose
    public String messageBody;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("contentType")
    @Expose
    public String contentType;

    /**
     * Parameter order differs from field order: commentType comes before userId, and messageBody
     * before commentMain. All seven are Strings, so misordered arguments still compile.
     */
    public CommentPost(String itemId, String commentType, String userId, String messageBody, String commentMain,
                       String title, String contentType) {
        this.itemId = itemId;
        this.commentType = commentType;
        this.userId = userId;
        this.messageBody = messageBody;
        this.commentMain = commentMain;
        this.title = title;
        this.contentType = contentType;
    }
}
