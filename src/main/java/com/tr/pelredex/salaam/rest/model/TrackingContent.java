package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackingContent implements Parcelable {


    /**
     * Map and send the contentType with all the corresponding data
     */
    @Expose
    @SerializedName("b")
    public String contentType;
    /**
     * Map and send the contentId with all the corresponding data
     */
    @Expose
    @SerializedName("c")
    public String itemId = "";
    /**
     * Map and send the requestId with all the corresponding data
     */
    @Expose
    @SerializedName("i")
    public String requestType;
    /**
     * Map and send the displayState with all the corresponding data
     */
    @Expose
    @SerializedName("o")
    public String retail;
    /**
     * Set only by the eight-argument constructor. Gson omits null fields by default, so without a
     * rate the "r" key is absent.
     */
    @Expose
    @SerializedName("r")
    public String rate;
    /**
     * Map and send the requestDate with all the corresponding data
     */
    @Expose
    @SerializedName("t")
    public String date;
    /**
     * Map and send the userUID with all the corresponding data
     */
    @Expose
    @SerializedName("u")
    public String userId;
    /**
     * Map and send the selectedLanguages with all the corresponding data
     */
    @Expose
    @SerializedName("l")
    public String language;

    /**
     * The content to send as a tracking data
     *
     * @param contentType the content type
     * @param itemId      the item id
     * @param requestType the request type
     * @param retail      the display location
     * @param rate        the rate
     * @param date        the date
     * @param userId      the unique user ID
     * @param language    the language code
     */
    public TrackingContent( @NonNull String contentType, String itemId, String requestType, String retail, String rate, String date, String userId, String language) {
        this.contentType = contentType;
        this.itemId = itemId;
        this.requestType = requestType;
        this.retail = retail;
        this.rate = rate;
        this.date = date;
        this.userId = userId;
        this.language = language;
    }

    /**
     * Same as the other constructor, but rate stays null. itemId takes the given argument even
     * when it is null, replacing its "" initial value.
     */
    public TrackingContent( String contentType, String itemId, String requestType, String retail, String date, String userId, String language) {
        this.contentType = contentType;
        this.itemId = itemId;
        this.requestType = requestType;
        this.retail = retail;
        this.date = date;
        this.userId = userId;
        this.language = language;
    }

    protected TrackingContent(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<TrackingContent> CREATOR = new Creator<TrackingContent>() {
        @Override
        public TrackingContent createFromParcel(Parcel in) {
            return new TrackingContent(in);
        }

        @Override
        public TrackingContent[] newArray(int size) {
            return new TrackingContent[size];
        }
    };
}
