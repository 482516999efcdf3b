/*
 * Carries a contact's phone numbers and email addresses as two lists of Attribute. Gson fills the
 * lists, and the object is passed between components as a Parcelable that writes and reads phones
 * before emails.
 */
package com.tr.pelredex.salaam.rest.model.v2.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Phones and emails of a contact, each as a list of Attribute.
 */
public class ContactInfo implements Parcelable {

    @Expose
    @SerializedName("phones")
    private List<Attribute> phones = new ArrayList<>();
    @Expose
    @SerializedName("emails")
    private List<Attribute> emails = new ArrayList<>();

    /**
     * The read order must match writeToParcel: phones, then emails.
     */
    protected ContactInfo(Parcel in) {
        // createTypedArrayList returns null when the writer stored a null list, so getPhones and
        // getEmails can return null after unparceling.
        phones = in.createTypedArrayList(Attribute.CREATOR);
        emails = in.createTypedArrayList(Attribute.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(phones);
        dest.writeTypedList(emails);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    /**
     * Returns the stored list itself, so any change a caller makes to it changes this contact.
     */
    public List<Attribute> getPhones() {
        return phones;
    }

    public List<Attribute> getEmails() {
        return emails;
    }
}
