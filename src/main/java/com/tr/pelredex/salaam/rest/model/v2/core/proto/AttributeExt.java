/*
 * Extends the parcelable Attribute with a Gson-mapped id and orders instances by their inherited
 * attribute text. writeToParcel writes the parent's fields first and then id. The Parcel
 * constructor reads them back in that same order, so the two sides must change together.
 */
package com.tr.pelredex.salaam.rest.model.v2.core.proto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;

public class AttributeExt extends Attribute implements Comparable<AttributeExt> {

    @Expose
    @SerializedName("id")
    public String id;

    public AttributeExt(Parcel in) {
        super(in);
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AttributeExt> CREATOR = new Parcelable.Creator<AttributeExt>() {
        @Override
        public AttributeExt createFromParcel(Parcel in) {
            return new AttributeExt(in);
        }

        @Override
        public AttributeExt[] newArray(int size) {
            return new AttributeExt[size];
        }
    };

    /**
     * Uses String's case-sensitive ordering, so "Zebra" sorts before "apple" because 'Z' (90) is
     * below 'a' (97).
     */
    @Override
    public int compareTo(@NonNull AttributeExt another) {
        return this.attribute.compareTo(another.attribute);
    }
}
