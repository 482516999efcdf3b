/*
 * Gson fills location from a place's geometry object; the Parcelable methods carry it through a
 * Parcel by nesting Location's own parcel form.
 */
package com.tr.pelredex.salaam.rest.model.google;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Geometry of a place; only its location is read.
 */
public class Geometry implements Parcelable {

    @SerializedName("location")
    @Expose
    private Location location;

    /**
     * Location's class loader lets readParcelable find Location.CREATOR; a null that writeToParcel
     * wrote comes back as null.
     */
    protected Geometry(Parcel in) {
        location = in.readParcelable(Location.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags pass unchanged to the nested write.
        dest.writeParcelable(location, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Geometry> CREATOR = new Creator<Geometry>() {
        @Override
        public Geometry createFromParcel(Parcel in) {
            return new Geometry(in);
        }

        @Override
        public Geometry[] newArray(int size) {
            return new Geometry[size];
        }
    };

    public Location getLocation() {
        return location;
    }
}
