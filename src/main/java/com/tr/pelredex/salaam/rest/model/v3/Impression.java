/*
 * Carries one impression record between JSON and Android parcels. Gson fills the named fields from
 * the one-letter JSON keys. The parcel constructor and writeToParcel copy the same seven fields in
 * the same order, so the two methods must stay in step. There is no public constructor, so
 * instances come from Gson or from CREATOR.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Impression implements Parcelable {

    @Expose
    @SerializedName("u")
    public String userId;

    @Expose
    @SerializedName("b")
    public String contentType;

    @Expose
    @SerializedName("c")
    public String itemId;

    @Expose
    @SerializedName("i")
    public String impressionType;

    @Expose
    @SerializedName("t")
    public String date;

    @Expose
    @SerializedName("id")
    public String id;

    /**
     * This is an int, so a record without the key holds 0 rather than null, and the parcel then
     * carries 0 as well.
     */
    @Expose
    @SerializedName("r")
    public int rating;

    protected Impression(Parcel in) {
        userId = in.readString();
        contentType = in.readString();
        itemId = in.readString();
        impressionType = in.readString();
        date = in.readString();
        id = in.readString();
        rating = in.readInt();
    }

    public static final Creator<Impression> CREATOR = new Creator<Impression>() {
        @Override
        public Impression createFromParcel(Parcel in) {
            return new Impression(in);
        }

        @Override
        public Impression[] newArray(int size) {
            return new Impression[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(contentType);
        dest.writeString(itemId);
        dest.writeString(impressionType);
        dest.writeString(date);
        dest.writeString(id);
        dest.writeInt(rating);
    }
}
