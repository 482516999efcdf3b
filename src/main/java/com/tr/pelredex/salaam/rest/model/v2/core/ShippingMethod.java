/*
 * Adds getId over the inherited id field and its own CREATOR, so a ShippingMethod read from a
 * Parcel keeps its type; label and id are read by the super constructor.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;

import com.tr.pelredex.salaam.rest.model.v2.core.proto.AttributeExt;

/**
 * A shipping method by label (the attribute) and id, e.g. "shipping-local".
 */
public class ShippingMethod extends AttributeExt {

    public ShippingMethod(Parcel source) {
        super(source);
    }

    public String getId() {
        return id;
    }

    public static final Creator<ShippingMethod> CREATOR = new Creator<ShippingMethod>() {
        @Override
        public ShippingMethod createFromParcel(Parcel source) {
            return new ShippingMethod(source);
        }

        @Override
        public ShippingMethod[] newArray(int size) {
            return new ShippingMethod[size];
        }
    };
}
