package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;

/**
 * Season of a deal. The attribute holds the season id, e.g. "season-fall", which salaam.Season maps to its label.
 */
public class Season extends Attribute {

    public Season(Parcel source) {
        super(source);
    }

    public static final Creator<Season> CREATOR = new Creator<Season>() {
        @Override
        public Season createFromParcel(Parcel source) {
            return new Season(source);
        }

        @Override
        public Season[] newArray(int size) {
            return new Season[size];
        }
    };
}
