package com.tr.pelredex.salaam.rest.model.v3.rate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This bean holds the data of a rate posted via the rate endpoint
 */
public class RateDTO implements Parcelable {

    /**
     * The token of the rated item
     */
    @SerializedName("token")
    @Expose
    public String token;

    /**
     * The average rating of the rated item
     */
    @SerializedName("averageRating")
    @Expose
    public double averageRating;


    /**
     * Parcelable requires this public static CREATOR; the framework finds it by name when
     * rebuilding a RateDTO.
     */
    public static final Parcelable.Creator<RateDTO> CREATOR = new Parcelable.Creator<RateDTO>() {
        public RateDTO createFromParcel(Parcel source) {
            return new RateDTO(source);
        }

        public RateDTO[] newArray(int size) {
            return new RateDTO[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every value.
     */
    public RateDTO(Parcel in) {
        token = in.readString();
        averageRating = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeDouble(averageRating);
    }
}
