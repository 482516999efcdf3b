/*
 * Gson request body for a reaction on a comment; the five-argument constructor stores each value
 * unchanged.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentLikeData implements Parcelable {

    @SerializedName("commentId")
    @Expose
    public String commentId;

    @SerializedName("commentType")
    @Expose
    public String commentType;

    @SerializedName("reaction")
    @Expose
    public String reaction;

    @SerializedName("userId")
    @Expose
    public String userId;

    @SerializedName("messageBody")
    @Expose
    public String messageBody;

    public CommentLikeData(Parcel in) {
    }

    /**
     * All five parameters are Strings in the order commentId, commentType, reaction, userId,
     * messageBody, so swapping two arguments at a call site still compiles but sends the values
     * under the wrong JSON keys.
     */
    public CommentLikeData(String commentId, String commentType, String reaction, String userId, String messageBody) {
        this.commentId = commentId;
        this.commentType = commentType;
        this.reaction = reaction;
        this.userId = userId;
        this.messageBody = messageBody;
    }

    /**
     * The platform calls this to rebuild instances through the Parcel constructor and to allocate
     * typed arrays.
     */
    public static final Creator<CommentLikeData> CREATOR = new Creator<CommentLikeData>() {
        @Override
        public CommentLikeData createFromParcel(Parcel in) {
            return new CommentLikeData(in);
        }

        @Override
        public CommentLikeData[] newArray(int size) {
            return new CommentLikeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
