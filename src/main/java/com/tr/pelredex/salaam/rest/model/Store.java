/*
 * Models a store read from JSON, with its country, sectors, deals, deal types, logo and name. It
 * implements StoryInfo, so the name serves as the title and the id as the story id. The accessors
 * unwrap nested objects into strings and return null when the nested object or the sector list is
 * missing. When parcelled, only the logo, name and id are written and read, in that order.
 */
package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.Deal;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Country;
import com.tr.pelredex.salaam.rest.model.v2.core.DealType;
import com.tr.pelredex.salaam.rest.model.v2.core.Logo;
import com.tr.pelredex.salaam.rest.model.v2.core.SimpleSector;

import java.util.ArrayList;
import java.util.List;

/**
 * The data model for a store.
 */
public class Store implements StoryInfo, Parcelable {

    @Expose
    @SerializedName("country")
    public Country country;

    @Expose
    @SerializedName("simpleSectors")
    public List<SimpleSector> simpleSectors = new ArrayList<>();

    @Expose
    @SerializedName("deals")
    public List<Deal> deals = new ArrayList<>();

    @Expose
    @SerializedName("dealTypes")
    public List<DealType> dealTypes = new ArrayList<>();

    @Expose
    @SerializedName("logo")
    public Logo logo;

    @Expose
    @SerializedName("name")
    public Attribute name;

    @Expose
    @SerializedName("id")
    public String id;

    /**
     * Reads logo, name and id in the same order that writeToParcel writes them.
     */
    protected Store(Parcel in) {
        logo = in.readParcelable(Attribute.class.getClassLoader());
        name = in.readParcelable(Attribute.class.getClassLoader());
        id = in.readString();
    }

    public String getName() {
        if (name != null) {
            return name.attribute;
        }
        return null;
    }

    public String getSector() {
        // Only the first simple sector is reported. An empty or null list gives null.
        if (simpleSectors != null && simpleSectors.size() > 0) {
            return simpleSectors.get(0).getName();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class, so a null logo or name is written as null
        // and readParcelable gives null back.
        dest.writeParcelable(logo, flags);
        dest.writeParcelable(name, flags);
        dest.writeString(id);
    }

    public String getCountry() {
        if (country != null) {
            return country.getName();
        }
        return null;
    }

    public String getLogo() {
        if (logo != null) {
            return logo.getLogo();
        }
        return null;
    }

    @Override
    public String getStoryId() {
        return id;
    }

    @Override
    public String getTitle() {
        // Returns "" when name is missing, while getName returns null in the same case.
        return name == null ? "" : name.attribute;
    }

    @Override
    public void setStoryId(String storyId) {
        id = storyId;
    }

    @Override
    public void setTitle(String title) {
        // Wraps the text in a new Attribute that replaces any earlier name object, so getTitle and
        // getName both return the new text afterwards.
        name = new Attribute(title);
    }

    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
