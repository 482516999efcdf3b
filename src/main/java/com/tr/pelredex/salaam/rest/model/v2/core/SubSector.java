/*
 * A Parcelable sub-sector whose fields and parcel layout all live in SectorProto. The class adds
 * only the Parcel constructor and the CREATOR that Android needs to rebuild SubSector instances.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;

import com.tr.pelredex.salaam.rest.model.v2.core.proto.SectorProto;

/**
 * Sub-sector of a deal type. Fields and parcel layout come from SectorProto.
 */
public class SubSector extends SectorProto {

    public SubSector(Parcel source) {
        super(source);
    }

    public static final Creator<SubSector> CREATOR = new Creator<SubSector>() {
        @Override
        public SubSector createFromParcel(Parcel source) {
            return new SubSector(source);
        }

        @Override
        public SubSector[] newArray(int size) {
            return new SubSector[size];
        }
    };
}
