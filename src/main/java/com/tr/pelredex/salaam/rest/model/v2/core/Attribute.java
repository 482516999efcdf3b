package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps a nullable String under the JSON key "attribute", the form in which the API sends its
 * texts.
 */
public class Attribute implements Parcelable {

    @Expose
    @SerializedName("attribute")
    public String attribute;

    public Attribute() {}

    public Attribute(String object) {
        this.attribute = object;
    }

    public Attribute(Parcel source) {
        this.attribute = source.readString();
    }

    public String getAttribute() {
        return attribute;
    }

    /**
     * The text itself, so a list of attributes joins into readable text.
     */
    @Override
    public String toString() {
        return attribute;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attribute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
        @Override
        public Attribute createFromParcel(Parcel source) {
            return new Attribute(source);
        }

        @Override
        public Attribute[] newArray(int size) {
            return new Attribute[size];
        }
    };
}
