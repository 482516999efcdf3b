/*
 * Reads the inherited attribute through getLogo and supplies its own CREATOR, so unparceling
 * yields a Logo; the parcel layout is Attribute's single string.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;

/**
 * Logo of a store. The attribute holds the image file name.
 */
public class Logo extends Attribute {

    public Logo(Parcel source) {
        super(source);
    }

    public String getLogo() {
        return attribute;
    }

    public static final Creator<Logo> CREATOR = new Creator<Logo>() {
        @Override
        public Logo createFromParcel(Parcel source) {
            return new Logo(source);
        }

        @Override
        public Logo[] newArray(int size) {
            return new Logo[size];
        }
    };
}
