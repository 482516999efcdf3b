/*
 * Holds one rate impression as six string fields, read and written through plain getters and
 * setters. Gson maps the fields to the one-letter JSON keys u, b, c, i, t and l. The class also
 * round-trips through an Android Parcel. The constructor reads the fields in the same order that
 * writeToParcel writes them, so the two methods must always change together. The @Expose marks
 * matter only when the Gson instance is built to exclude fields without them.
 */
package com.tr.pelredex.salaam.rest.model.v3.rate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This is the bean holding the data of a rate impression.
 */
public class RateImpression implements Parcelable{

    /**
     * Type of rating impression
     */
    private static final String RATE_IMPRESSION_TYPE = "AA";

    /**
     * ID of the logged-in user
     */
    @SerializedName("u")
    @Expose
    private String userId;

    /**
     * Type of page or story
     */
    @SerializedName("b")
    @Expose
    private String contentType;

    /**
     * ID of the page or story
     */
    @SerializedName("c")
    @Expose
    private String itemId;

    /**
     * Type of the impression
     */
    @SerializedName("i")
    @Expose
    private String type;

    /**
     * Current time
     */
    @SerializedName("t")
    @Expose
    private String time;

    /**
     * Current language
     */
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
     * Stores the given string unchanged, so the caller decides the time format; nothing here
     * parses or checks it.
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
     * Lets Android rebuild instances from a Parcel; newArray only allocates an array of nulls of
     * the requested size.
     */
    public static final Creator<RateImpression> CREATOR = new Creator<RateImpression>() {
        @Override
        public RateImpression createFromParcel(Parcel source) {
            return new RateImpression(source);
        }

        @Override
        public RateImpression[] newArray(int size) {
            return new RateImpression[size];
        }
    };

    /**
     * Reads six strings in the order userId, contentType, itemId, type, time, language. If this
     * order drifts from writeToParcel, values land in the wrong fields without any error, because
     * every field is a String.
     */
    protected RateImpression(Parcel in) {
        userId = in.readString();
        contentType = in.readString();
        itemId = in.readString();
        type = in.readString();
        time = in.readString();
        language = in.readString();
    }

    /**
     * Writes the fields in exactly the order the Parcel constructor reads them; null strings are
     * written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(contentType);
        dest.writeString(itemId);
        dest.writeString(type);
        dest.writeString(time);
        dest.writeString(language);
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
