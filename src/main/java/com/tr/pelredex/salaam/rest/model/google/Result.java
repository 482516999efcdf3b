/*
 * Gson builds each place from one entry of a Places results list; writeToParcel and the Parcel
 * constructor let a place travel through a Parcel, with geometry nested as its own Parcelable and
 * name and vicinity as plain strings.
 */
package com.tr.pelredex.salaam.rest.model.google;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One place of a Places search: its name, its vicinity (a short address) and its geometry.
 */
public class Result implements Parcelable {

    @SerializedName("geometry")
    @Expose
    private Geometry geometry;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("vicinity")
    @Expose
    private String vicinity;

    /**
     * The read order must match writeToParcel: geometry, name, vicinity.
     */
    protected Result(Parcel in) {
        // Geometry's class loader lets readParcelable locate Geometry.CREATOR, which in turn reads
        // the nested Location.
        geometry = in.readParcelable(Geometry.class.getClassLoader());
        name = in.readString();
        vicinity = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(geometry, flags);
        // writeString accepts null, so a place without a name or vicinity parcels and reads back
        // as null.
        dest.writeString(name);
        dest.writeString(vicinity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    public Geometry getGeometry() {
        return geometry;
    }

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }
}
