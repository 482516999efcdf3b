/*
 * Adds nothing to SectorProto except its own CREATOR. Parcels therefore unpack as HierarchyType
 * instances, while all field reading is done by the SectorProto constructor.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.tr.pelredex.salaam.rest.model.v2.core.proto.SectorProto;

public class HierarchyType extends SectorProto {

	public HierarchyType(final Parcel source) {
		super(source);
	}

	public static final Creator<HierarchyType> CREATOR = new Creator<HierarchyType>() {
		@Override
		public HierarchyType createFromParcel(Parcel source) {
			return new HierarchyType(source);
		}

		@Override
		public HierarchyType[] newArray(int size) {
			return new HierarchyType[size];
		}
	};
	
}
