/*
 * Video detail model that Gson fills from the JSON keys named in the SerializedName annotations
 * and that passes between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor handle fields in the same order: titles, fileName, pillars, description,
 * creationDate, id. Adding or reordering a field in one without the other shifts every later read.
 */
package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Pillar;

import java.util.ArrayList;
import java.util.List;

public class DetailVideo implements Parcelable {

    public DetailVideo() {
    }

    private DetailVideo(Parcel in) {
        // A leading flag byte records whether the list was null, and 1 means a list follows. A
        // null list comes back as null while an empty list comes back empty, so the two cases
        // survive the round trip.
        if (in.readByte() == 1) {
            titles = new ArrayList<Attribute>();
            in.readList(titles, Attribute.class.getClassLoader());
        } else {
            titles = null;
        }
        // readParcelable needs a class loader that can find Attribute; a null written by
        // writeParcelable reads back as null.
        fileName = in.readParcelable(Attribute.class.getClassLoader());
        if (in.readByte() == 1) {
            pillars = new ArrayList<Pillar>();
            in.readList(pillars, Pillar.class.getClassLoader());
        } else {
            pillars = null;
        }
        description = in.readParcelable(Attribute.class.getClassLoader());
        creationDate = in.readParcelable(Attribute.class.getClassLoader());
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (titles == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(titles);
        }
        dest.writeParcelable(fileName, 0);
        if (pillars == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pillars);
        }
        dest.writeParcelable(description, 0);
        dest.writeParcelable(creationDate, 0);
        dest.writeString(id);
    }

    /**
     * The lists start empty, but Gson assigns null when the JSON holds an explicit null, and the
     * Parcel constructor sets null for a 0 flag byte, so null is still possible.
     */
    @SerializedName("titles")
    @Expose
    public List<Attribute> titles = new ArrayList<>();
    @SerializedName("fileName")
    @Expose
    public Attribute fileName;
    @SerializedName("pillars")
    @Expose
    public List<Pillar> pillars = new ArrayList<>();
    @SerializedName("description")
    @Expose
    public Attribute description;
    @SerializedName("creationDate")
    @Expose
    public Attribute creationDate;
    @SerializedName("id")
    @Expose
    public String id;


    public static final Creator<DetailVideo> CREATOR = new Creator<DetailVideo>() {
        @Override
        public DetailVideo createFromParcel(Parcel source) {
            return new DetailVideo(source);
        }

        @Override
        public DetailVideo[] newArray(int size) {
            return new DetailVideo[size];
        }
    };

}
