package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.store.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Main contact of a company or vendor: the phones and emails of ContactInfo plus an address, a
 * city and websites.
 */
public class PrimaryContact extends ContactInfo {

    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("city")
    private Country city;
    @Expose
    @SerializedName("websites")
    private List<Attribute> websites = new ArrayList<>();

    /**
     * Reads the ContactInfo fields first, then address, city and websites, as writeToParcel writes
     * them.
     */
    protected PrimaryContact(Parcel in) {
        super(in);
        address = in.readString();
        city = in.readParcelable(Country.class.getClassLoader());
        websites = in.createTypedArrayList(Attribute.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(address);
        dest.writeParcelable(city, flags);
        dest.writeTypedList(websites);
    }

    public static final Creator<PrimaryContact> CREATOR = new Creator<PrimaryContact>() {
        @Override
        public PrimaryContact createFromParcel(Parcel in) {
            return new PrimaryContact(in);
        }

        @Override
        public PrimaryContact[] newArray(int size) {
            return new PrimaryContact[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public Country getCity() {
        return city;
    }

    public List<Attribute> getWebsites() {
        return websites;
    }
}
