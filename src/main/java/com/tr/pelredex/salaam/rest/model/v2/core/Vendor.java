package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The store that offers a deal: its name, main contact and accepted payment methods.
 */
public class Vendor implements Parcelable {

    @Expose
    @SerializedName("name")
    private Attribute name;
    @Expose
    @SerializedName("primaryContact")
    private PrimaryContact primaryContact;
    @Expose
    @SerializedName("paymentMethods")
    private List<PaymentMethod> paymentMethods = new ArrayList<>();

    /**
     * The read order must match writeToParcel: name, primaryContact, paymentMethods.
     */
    protected Vendor(Parcel in) {
        name = in.readParcelable(Attribute.class.getClassLoader());
        primaryContact = in.readParcelable(PrimaryContact.class.getClassLoader());
        paymentMethods = in.createTypedArrayList(PaymentMethod.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(name, flags);
        dest.writeParcelable(primaryContact, flags);
        dest.writeTypedList(paymentMethods);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Vendor> CREATOR = new Creator<Vendor>() {
        @Override
        public Vendor createFromParcel(Parcel in) {
            return new Vendor(in);
        }

        @Override
        public Vendor[] newArray(int size) {
            return new Vendor[size];
        }
    };

    public String getName() {
        return name != null ? name.attribute : null;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    /**
     * The first non-empty website of the main contact, or null when there is none.
     */
    public String getFirstAvailableWebsite() {
        return primaryContact != null ? firstAvailable(primaryContact.getWebsites()) : null;
    }

    /**
     * The first non-empty email of the main contact, or null when there is none.
     */
    public String getFirstAvailableEmail() {
        return primaryContact != null ? firstAvailable(primaryContact.getEmails()) : null;
    }

    private static String firstAvailable(List<Attribute> values) {
        if (values != null) {
            for (Attribute value : values) {
                if (value != null && !TextUtils.isEmpty(value.attribute)) {
                    return value.attribute;
                }
            }
        }
        return null;
    }
}
