/*
 * Gson fills lat and lng from the JSON keys; the Parcelable methods write and read the two doubles
 * in the same order, lat first.
 */
package com.tr.pelredex.salaam.rest.model.google;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A point as Google's APIs send it, in degrees.
 */
public class Location implements Parcelable {

    /**
     * A missing key leaves the coordinate at 0.0, which is a real point and cannot be told apart
     * from a true zero.
     */
    @SerializedName("lat")
    @Expose
    private double lat;
    @SerializedName("lng")
    @Expose
    private double lng;

    /**
     * Swapping these two reads against writeToParcel would swap latitude and longitude without any
     * error.
     */
    protected Location(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
