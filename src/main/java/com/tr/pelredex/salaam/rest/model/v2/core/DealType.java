/*
 * Holds a deal type's name, its id and a list of SubSector entries from JSON, and parcels them in
 * the order name, subSectors, id.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DealType implements Parcelable {

	@Expose
	@SerializedName("name")
	public Attribute name;
	@Expose
	@SerializedName("subSectors")
	public List<SubSector> subSectors = new ArrayList<>();
	@Expose
	@SerializedName("id")
	public String id;

	/**
	 * This is the class's only constructor, and it reads the three fields in the same order
	 * writeToParcel writes them.
	 */
	protected DealType(final Parcel in) {
        this.name = in.readParcelable(Attribute.class.getClassLoader());
        // Builds each element with SubSector.CREATOR, pairing with writeTypedList, so SubSector
        // must be Parcelable and expose that CREATOR.
        this.subSectors = in.createTypedArrayList(SubSector.CREATOR);
		this.id = in.readString();
    }

    public static final Creator<DealType> CREATOR = new Creator<DealType>() {
        @Override
		public DealType createFromParcel(Parcel in) {
            return new DealType(in);
        }

        @Override
		public DealType[] newArray(int size) {
            return new DealType[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.name, i);
        parcel.writeTypedList(this.subSectors);
		parcel.writeString(this.id);
	}
}
