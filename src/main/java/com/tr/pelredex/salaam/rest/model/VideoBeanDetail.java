/*
 * A DetailStoryBean for videos that keeps no separate image file name. Getting or setting the
 * image file name reads or writes the parent's file name. CREATOR rebuilds instances through the
 * parent's parcel constructor, so the parcel layout is whatever DetailStoryBean defines.
 */
package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <b>Everyday Salaam</b>
 *
 * Model class for a video bean detail.
 */
public class VideoBeanDetail extends DetailStoryBean {

    public VideoBeanDetail(Parcel parcel) {
        super(parcel);
    }

    public VideoBeanDetail() {
        super();
    }

    @Override
    public String getImageFileName() {
        // Same value as getFileName, so changing either one changes both.
        return getFileName();
    }

    @Override
    public void setImageFileName(String imageFileName) {
        super.setFileName(imageFileName);
    }

    public static final Parcelable.Creator<VideoBeanDetail> CREATOR = new Parcelable.Creator<VideoBeanDetail>() {
        @Override
        public VideoBeanDetail createFromParcel(Parcel in) {
            return new VideoBeanDetail(in);
        }

        @Override
        public VideoBeanDetail[] newArray(int size) {
            return new VideoBeanDetail[size];
        }
    };
}
