package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <b>Everyday Salaam</b>
 * <p/>
 * Prepares rate tracking data to be sent
 */
public class TrackingRateData implements Parcelable {

    /**
     * Serialized as "content" next to "token" and "oldToken" at the top level.
     */
    @SerializedName("content")
    @Expose
    public TrackingContent content;

    /**
     * Keeps the given content object itself, so later changes to it show in the payload.
     */
    public TrackingRateData(TrackingContent content, String token, String oldToken) {
        this.content = content;
        this.token = token;
        this.oldToken = oldToken;
    }
    /**
     * Builds the tracking content from the given values
     *
     * @param contentType the content type
     * @param itemId      the item id
     * @param requestType the request type
     * @param retail      the display location
     * @param rate        the rate
     * @param date        the date
     * @param userId      the unique user ID
     * @param language    the language code
     * @param token       token1
     * @param oldToken    token2
     */
    public TrackingRateData(String contentType, String itemId, String requestType, String retail, String rate, String date, String userId, String language, String token, String oldToken) {
        // Uses the constructor that sets rate, so this payload carries an "r" key when rate is not
        // null.
        this.content = new TrackingContent(contentType, itemId, requestType, retail, rate, date, userId, language);
        this.token = token;
        this.oldToken = oldToken;
    }

    @SerializedName("token")
    @Expose
    public String token;

    @SerializedName("oldToken")
    @Expose
    public String oldToken;

    protected TrackingRateData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<TrackingRateData> CREATOR = new Creator<TrackingRateData>() {
        @Override
        public TrackingRateData createFromParcel(Parcel in) {
            return new TrackingRateData(in);
        }

        @Override
        public TrackingRateData[] newArray(int size) {
            return new TrackingRateData[size];
        }
    };
}
