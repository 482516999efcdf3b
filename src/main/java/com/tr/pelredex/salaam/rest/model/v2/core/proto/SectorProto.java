/*
 * Abstract parcelable base for a sector with a wrapped name, a list of subsectors and an id, all
 * mapped by Gson. Concrete subclasses supply the CREATOR. writeToParcel and the Parcel constructor
 * must keep the same order: name, subsectors, id.
 */
package com.tr.pelredex.salaam.rest.model.v2.core.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.SubSector;

import java.util.ArrayList;
import java.util.List;

public abstract class SectorProto implements Parcelable {

    @Expose
    @SerializedName("name")
    public Attribute name;
    @Expose
    @SerializedName("subSectors")
    public List<SubSector> subSectors = new ArrayList<>();
    @Expose
    @SerializedName("id")
    public String id;

    public SectorProto(Parcel in) {
        name = in.readParcelable(Attribute.class.getClassLoader());
        subSectors = in.createTypedArrayList(SubSector.CREATOR);
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(name, flags);
        dest.writeTypedList(subSectors);
        dest.writeString(id);
    }

    public String getName() {
        // Unwraps the Attribute's text, returning null when no name is set.
        return name != null ? name.attribute : null;
    }

    public void setName(String name) {
        // Replaces the whole Attribute rather than editing it, so other holders of the old object
        // keep the old text.
        this.name = new Attribute(name);
    }

    public List<SubSector> getSubSectors() {
        return subSectors;
    }

    public void setSubSectors(List<SubSector> subSectors) {
        this.subSectors = subSectors;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
