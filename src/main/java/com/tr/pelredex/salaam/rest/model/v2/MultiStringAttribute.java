/*
 * Holds a description Attribute and a list of value Attributes, filled by Gson from the
 * "description" and "values" keys, and carries them between Android components as a Parcelable.
 * writeToParcel writes the description and then the list, and the Parcel constructor must read
 * them back in that same order.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;

import java.util.ArrayList;
import java.util.List;

public class MultiStringAttribute implements Parcelable{

	@Expose
	@SerializedName("description")
	private Attribute description;
	@Expose
	@SerializedName("values")
	private List<Attribute> values = new ArrayList<>();
	
	public MultiStringAttribute(){}
	
	protected MultiStringAttribute (Parcel in) {
		this.description = in.readParcelable(Attribute.class.getClassLoader());
		// Rebuilds each element through Attribute.CREATOR, which pairs with the writeTypedList
		// call in writeToParcel.
		this.values = in.createTypedArrayList(Attribute.CREATOR);
	}

    public static final Creator<MultiStringAttribute> CREATOR = new Creator<MultiStringAttribute>() {
        @Override
        public MultiStringAttribute createFromParcel(Parcel in) {
            return new MultiStringAttribute(in);
        }

        @Override
        public MultiStringAttribute[] newArray(int size) {
            return new MultiStringAttribute[size];
        }
    };

    public Attribute getDescription() {
		return description;
	}
	
	public void setDescription(Attribute description) {
		this.description = description;
	}
	
	public List<Attribute> getValues() {
		return values;
	}
	
	public void setValues(List<Attribute> values) {
		this.values = values;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The description comes first so it lines up with the readParcelable call at the top of
		// the Parcel constructor.
		parcel.writeParcelable(this.description, 0);
		parcel.writeTypedList(this.values);
	}
}
