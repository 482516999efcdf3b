/*
 * Request body that pairs a tracking token with the id of a like to be removed, serialized by
 * Gson. The likeToken field goes out under the JSON key "id". A CREATOR is declared so that
 * Android can rebuild instances from a Parcel.
 */
package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <b>Everyday Salaam</b>
 *
 * Part of our tracking system
 */
public class TrackingUnlikeData implements Parcelable {
    public TrackingUnlikeData(String likeToken, String token) {
        this.likeToken = likeToken;
        this.token = token;
    }

    protected TrackingUnlikeData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @SerializedName("token")
    @Expose
    public String token;

    /**
     * Serialized as "id", so JSON consumers see this value under that key and not as likeToken.
     */
    @SerializedName("id")
    @Expose
    public String likeToken;

    public static final Creator<TrackingUnlikeData> CREATOR = new Creator<TrackingUnlikeData>() {
        @Override
        public TrackingUnlikeData createFromParcel(Parcel in) {
            return new TrackingUnlikeData(in);
        }

        @Override
        public TrackingUnlikeData[] newArray(int size) {
            return new TrackingUnlikeData[size];
        }
    };
}
