/*
 * Carries two numbers, goldPrice and nisabRate, from JSON and across Android components as a
 * Parcelable. Both are public fields that callers read directly. As primitives they stay 0.0 when
 * no value is supplied.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZakatParameters implements Parcelable{

    @SerializedName("goldPrice")
    @Expose
    public double goldPrice;

    @SerializedName("nisabRate")
    @Expose
    public double nisabRate;


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZakatParameters> CREATOR = new Creator<ZakatParameters>() {
        @Override
        public ZakatParameters createFromParcel(Parcel in) {
            return new ZakatParameters(in);
        }

        @Override
        public ZakatParameters[] newArray(int size) {
            return new ZakatParameters[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as two doubles, goldPrice then nisabRate, and read back in that order by the
        // Parcel constructor. Swapping either side would silently exchange the two values.
        dest.writeDouble(goldPrice);
        dest.writeDouble(nisabRate);
    }

    protected ZakatParameters(Parcel in) {
        this.goldPrice = in.readDouble();
        this.nisabRate = in.readDouble();
    }
}
