/*
 * Parcelable, Gson-mapped record of an earned badge: type, level, owning user id and earned date,
 * all kept as strings. The Parcel constructor reads the four strings in exactly the order
 * writeToParcel writes them, so reordering one side scrambles the fields.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Badge implements Parcelable {
    @Expose
    @SerializedName("badgeType")
    public String badgeType;

    @Expose
    @SerializedName("badgeLevel")
    public String badgeLevel;

    @Expose
    @SerializedName("userID")
    public String userID;


    @Expose
    @SerializedName("earnedDate")
    public String earnedDate;

    /**
     * Protected, so code outside the package and subclasses rebuilds badges from a parcel through
     * CREATOR.
     */
    protected Badge(Parcel in) {
        badgeType = in.readString();
        badgeLevel = in.readString();
        userID = in.readString();
        earnedDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(badgeType);
        dest.writeString(badgeLevel);
        dest.writeString(userID);
        dest.writeString(earnedDate);
    }

    public static final Creator<Badge> CREATOR = new Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel in) {
            return new Badge(in);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };
}
