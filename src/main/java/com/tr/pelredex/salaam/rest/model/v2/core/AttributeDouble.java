/*
 * Wraps a single Double under the JSON key "attribute" so it can be parcelled.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttributeDouble implements Parcelable {

    @Expose
    @SerializedName("attribute")
    public Double attribute;

    public AttributeDouble() {}

    public AttributeDouble(Double object) {
        this.attribute = object;
    }

    public AttributeDouble(Parcel source) {
        // The boxed Double is carried with readSerializable and writeSerializable. A null value
        // round-trips as null instead of becoming 0.0.
        this.attribute = (Double) source.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, matching the single read in the Parcel constructor.
        dest.writeSerializable(this.attribute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttributeDouble> CREATOR = new Creator<AttributeDouble>() {
        @Override
        public AttributeDouble createFromParcel(Parcel source) {
            return new AttributeDouble(source);
        }

        @Override
        public AttributeDouble[] newArray(int size) {
            return new AttributeDouble[size];
        }
    };
}
