/*
 * Comment as returned by the API, with its author, liked state and nested replies filled by Gson
 * from JSON. As a Parcelable it writes the id, body, creation string and token, and the Parcel
 * constructor reads them back in that same order. getDate parses createdDate lazily and keeps the
 * result in the private date field.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.support.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Comment implements Parcelable {

    @SerializedName("idComment")
    @Expose
    public String idComment;

    @SerializedName("commentBody")
    @Expose
    public String commentBody;

    @SerializedName("createdDate")
    @Expose
    public String createdDate;

    @SerializedName("iepUser")
    @Expose
    public IepUser iepUser;

    @SerializedName("token")
    @Expose
    public String token;

    @SerializedName("isLikedByUser")
    @Expose
    public Boolean isLikedByUser;

    @SerializedName("replies")
    @Expose
    public List<Comment> replies = new ArrayList<>();

    /**
     * Cache filled by the first getDate call that finds a non-empty createdDate; no other code
     * here sets it.
     */
    private Date date;

    /**
     * Reads the four strings in exactly the order writeToParcel writes them; reordering either
     * side makes each field receive another field's value.
     */
    protected Comment(Parcel in) {
        idComment = in.readString();
        commentBody = in.readString();
        createdDate = in.readString();
        token = in.readString();
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idComment);
        dest.writeString(commentBody);
        dest.writeString(createdDate);
        dest.writeString(token);
    }

    /**
     * Returns the cached Date when present; otherwise parses createdDate with the pattern
     * yyyy-MM-dd'T'HH:mm:ss. When createdDate is null or empty it returns null without caching
     * anything, so the next call tries again.
     */
    public Date getDate() {
        if (date != null) {
            return date;
        }
        if (!TextUtils.isEmpty(createdDate)) {
            date = Utility.parseDateString(createdDate, "yyyy-MM-dd'T'HH:mm:ss");
        }
        return date;
    }
}
