/*
 * Defines no fields of its own: the Parcel constructor defers to SectorProto, and the CREATOR
 * makes unparceling yield a SimpleSector, which differs from PrimarySector in type only.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;

import com.tr.pelredex.salaam.rest.model.v2.core.proto.SectorProto;

/**
 * Sector of a store. Fields and parcel layout come from SectorProto.
 */
public class SimpleSector extends SectorProto {

    public SimpleSector(Parcel source) {
        super(source);
    }

    public static final Creator<SimpleSector> CREATOR = new Creator<SimpleSector>() {
        @Override
        public SimpleSector createFromParcel(Parcel source) {
            return new SimpleSector(source);
        }

        @Override
        public SimpleSector[] newArray(int size) {
            return new SimpleSector[size];
        }
    };
}
