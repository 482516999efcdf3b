package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;

import com.tr.pelredex.salaam.rest.model.v2.core.proto.AttributeExt;

/**
 * A portal on which a deal or a company is listed, by name (the attribute) and id.
 */
public class Portal extends AttributeExt {

    public Portal(Parcel source) {
        super(source);
    }

    public static final Creator<Portal> CREATOR = new Creator<Portal>() {
        @Override
        public Portal createFromParcel(Parcel source) {
            return new Portal(source);
        }

        @Override
        public Portal[] newArray(int size) {
            return new Portal[size];
        }
    };
}
