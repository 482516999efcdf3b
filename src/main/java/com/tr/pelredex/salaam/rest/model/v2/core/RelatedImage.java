/*
 * Gson fills the three parts of a gallery image, each wrapped as an Attribute; the Parcelable
 * methods pass them through a Parcel as three nested Attribute parcels.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image of a gallery: its file name, title and description.
 */
public class RelatedImage implements Parcelable {

    /**
     * Each part is an Attribute object, so reading the text takes two steps, e.g.
     * fileName.getAttribute(), and either the wrapper or its text may be null.
     */
    @Expose
    @SerializedName("fileName")
    public Attribute fileName;
    @Expose
    @SerializedName("name")
    public Attribute name;
    @Expose
    @SerializedName("description")
    public Attribute description;

    /**
     * The read order must match writeToParcel: fileName, name, description.
     */
    protected RelatedImage(Parcel in) {
        fileName = in.readParcelable(Attribute.class.getClassLoader());
        name = in.readParcelable(Attribute.class.getClassLoader());
        description = in.readParcelable(Attribute.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records a null wrapper, so an image missing a description reads back
        // with description null.
        dest.writeParcelable(fileName, flags);
        dest.writeParcelable(name, flags);
        dest.writeParcelable(description, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RelatedImage> CREATOR = new Creator<RelatedImage>() {
        @Override
        public RelatedImage createFromParcel(Parcel in) {
            return new RelatedImage(in);
        }

        @Override
        public RelatedImage[] newArray(int size) {
            return new RelatedImage[size];
        }
    };
}
