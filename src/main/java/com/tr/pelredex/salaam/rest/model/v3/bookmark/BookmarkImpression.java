/*
 * Records one interaction with a piece of content: the user, content type, item id, type, time and
 * language, all held as strings. Gson maps each field to the one-letter JSON key in its
 * annotation, so the Java names and the wire names differ, and renaming a field does not change
 * the payload. writeToParcel and the Parcel constructor walk the six fields in the same fixed
 * order. There is no public constructor, so instances come from Gson or from the CREATOR.
 */
package com.tr.pelredex.salaam.rest.model.v3.bookmark;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookmarkImpression implements Parcelable{

    private final static String BOOKMARK_IMPRESSION_TYPE = "AN";

    @SerializedName("u")
    @Expose
    private String userId;
    @SerializedName("b")
    @Expose
    private String contentType;
    @SerializedName("c")
    @Expose
    private String itemId;
    @SerializedName("i")
    @Expose
    private String type;
    @SerializedName("t")
    @Expose
    private String time;
    @SerializedName("l")
    @Expose
    private String language;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    /**
     * Stores the string unchanged; no time format is checked here.
     */
    public void setTime(String moment) {
        this.time = moment;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Reads six strings in exactly the order writeToParcel wrote them. Because every field is a
     * string, swapping two reads would not fail; it would quietly exchange values such as itemId
     * and type.
     */
    protected BookmarkImpression(Parcel in) {
        userId = in.readString();
        contentType = in.readString();
        itemId = in.readString();
        type = in.readString();
        time = in.readString();
        language = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(contentType);
        dest.writeString(itemId);
        dest.writeString(type);
        dest.writeString(time);
        dest.writeString(language);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild impressions from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final Creator<BookmarkImpression> CREATOR = new Creator<BookmarkImpression>() {
        @Override
        public BookmarkImpression createFromParcel(Parcel in) {
            return new BookmarkImpression(in);
        }

        @Override
        public BookmarkImpression[] newArray(int size) {
            return new BookmarkImpression[size];
        }
    };
}
