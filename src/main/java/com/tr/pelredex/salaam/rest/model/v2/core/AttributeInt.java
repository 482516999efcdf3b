/*
 * Wraps a single Integer under the JSON key "attribute" so it can be parcelled.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttributeInt implements Parcelable {

    @Expose
    @SerializedName("attribute")
    public Integer attribute;

    public AttributeInt() {}

    public AttributeInt(Integer object) {
        this.attribute = object;
    }

    public AttributeInt(Parcel source) {
        // The boxed Integer is carried with readSerializable and writeSerializable. A null value
        // comes back as null rather than 0.
        this.attribute = (Integer) source.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, paired with the single read in the Parcel constructor.
        dest.writeSerializable(this.attribute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttributeInt> CREATOR = new Creator<AttributeInt>() {
        @Override
        public AttributeInt createFromParcel(Parcel source) {
            return new AttributeInt(source);
        }

        @Override
        public AttributeInt[] newArray(int size) {
            return new AttributeInt[size];
        }
    };
}
