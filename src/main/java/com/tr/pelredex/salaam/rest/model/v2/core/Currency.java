package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;

import com.tr.pelredex.salaam.rest.model.v2.core.proto.AttributeExt;

/**
 * Currency of a price. The id is the sign shown beside the amount, e.g. "USD".
 */
public class Currency extends AttributeExt {

    public Currency(Parcel source) {
        super(source);
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel source) {
            return new Currency(source);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };
}
