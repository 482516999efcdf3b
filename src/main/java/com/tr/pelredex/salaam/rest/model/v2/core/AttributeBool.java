/*
 * Wraps a single Boolean under the JSON key "attribute" so it can be parcelled.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttributeBool implements Parcelable {

    @Expose
    @SerializedName("attribute")
    public Boolean attribute;

    public AttributeBool() {}

    public AttributeBool(Boolean object) {
        this.attribute = object;
    }

    public AttributeBool(Parcel source) {
        // The boxed Boolean goes through writeSerializable and readSerializable. Parcel writes a
        // null marker for a null object, so an absent value comes back as null, not false.
        this.attribute = (Boolean) source.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay the only write, matching the single readSerializable in the Parcel
        // constructor.
        dest.writeSerializable(this.attribute);
    }

    public static final Creator<AttributeBool> CREATOR = new Creator<AttributeBool>() {
        @Override
        public AttributeBool createFromParcel(Parcel source) {
            return new AttributeBool(source);
        }

        @Override
        public AttributeBool[] newArray(int size) {
            return new AttributeBool[size];
        }
    };
}
