/*
 * Supplies only a constructor that hands the Parcel to SectorProto and a CREATOR, so
 * readParcelable rebuilds a PrimarySector rather than a plain SectorProto.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;

import com.tr.pelredex.salaam.rest.model.v2.core.proto.SectorProto;

/**
 * Main sector of a deal. Fields and parcel layout come from SectorProto.
 */
public class PrimarySector extends SectorProto {

    public PrimarySector(Parcel source) {
        super(source);
    }

    public static final Creator<PrimarySector> CREATOR = new Creator<PrimarySector>() {
        @Override
        public PrimarySector createFromParcel(Parcel source) {
            return new PrimarySector(source);
        }

        @Override
        public PrimarySector[] newArray(int size) {
            return new PrimarySector[size];
        }
    };
}
