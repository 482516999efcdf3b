package com.tr.pelredex.salaam.rest.model.v3.rate;

import android.os.Parcel;

import com.tr.pelredex.salaam.rest.model.v3.bookmark.BookmarkEntity;

/**
 * The rated item, by id and name. Fields and parcel layout come from BookmarkEntity.
 */
public class RateEntity extends BookmarkEntity {

    protected RateEntity(Parcel in) {
        super(in);
    }

    public static final Creator<RateEntity> CREATOR = new Creator<RateEntity>() {
        @Override
        public RateEntity createFromParcel(Parcel in) {
            return new RateEntity(in);
        }

        @Override
        public RateEntity[] newArray(int size) {
            return new RateEntity[size];
        }
    };
}
