package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Price range of a store. Either bound may be null; unit is the currency sign put before each.
 */
public class PriceRange implements Parcelable {

    @Expose
    @SerializedName("from")
    private Integer from;
    @Expose
    @SerializedName("to")
    private Integer to;
    @Expose
    @SerializedName("unit")
    private String unit;

    /**
     * The read order must match writeToParcel: from, to, unit. Serializable keeps a null bound.
     */
    protected PriceRange(Parcel in) {
        from = (Integer) in.readSerializable();
        to = (Integer) in.readSerializable();
        unit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(from);
        dest.writeSerializable(to);
        dest.writeString(unit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PriceRange> CREATOR = new Creator<PriceRange>() {
        @Override
        public PriceRange createFromParcel(Parcel in) {
            return new PriceRange(in);
        }

        @Override
        public PriceRange[] newArray(int size) {
            return new PriceRange[size];
        }
    };

    public Integer getFrom() {
        return from;
    }

    public Integer getTo() {
        return to;
    }

    public String getUnit() {
        return unit;
    }
}
