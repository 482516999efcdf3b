/*
 * A region name kept in Attribute's attribute value. Parceling is inherited from Attribute, and
 * the class adds only the constructor and a CREATOR that rebuilds Region instances.
 */
package com.tr.pelredex.salaam.rest.model.v2.store;

import android.os.Parcel;

import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;

/**
 * A region a company operates in, by name (the attribute).
 */
public class Region extends Attribute {

    public Region(Parcel source) {
        super(source);
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            return new Region(source);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
