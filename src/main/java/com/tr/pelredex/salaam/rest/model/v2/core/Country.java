/*
 * Adds only a getName view of the inherited attribute text and a Country-specific CREATOR, so a
 * Country written to a Parcel is read back as a Country rather than as its base type.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;

import com.tr.pelredex.salaam.rest.model.v2.core.proto.AttributeExt;

/**
 * A country, or a city, by name (the attribute) and id.
 */
public class Country extends AttributeExt {

    public Country(Parcel source) {
        super(source);
    }

    public String getName() {
        return attribute;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
