/*
 * Wraps the ContactInfo of a company's contact person. Gson fills it from the contactInfo key, and
 * it is passed between Android components as a Parcelable holding a single nested object.
 */
package com.tr.pelredex.salaam.rest.model.v2.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The person to contact at a company, reached through the phones and emails of its contact info.
 */
public class ContactPerson implements Parcelable {

    @Expose
    @SerializedName("contactInfo")
    private ContactInfo contactInfo;

    protected ContactPerson(Parcel in) {
        // readParcelable needs ContactInfo's class loader to find its CREATOR; a null written by
        // writeParcelable comes back as null, so getContactInfo may return null.
        contactInfo = in.readParcelable(ContactInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(contactInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactPerson> CREATOR = new Creator<ContactPerson>() {
        @Override
        public ContactPerson createFromParcel(Parcel in) {
            return new ContactPerson(in);
        }

        @Override
        public ContactPerson[] newArray(int size) {
            return new ContactPerson[size];
        }
    };

    public ContactInfo getContactInfo() {
        return contactInfo;
    }
}
