/*
 * Groups glossary terms under one key, filled from JSON by Gson and passed between Android
 * components as a Parcelable: writeToParcel writes the key and then the term list, and the Parcel
 * constructor reads them back in that same order.
 */
package com.tr.pelredex.salaam.rest.model.glossary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AlphabetSection implements Parcelable {

    @SerializedName("key")
    @Expose
    public String key;
    @SerializedName("terms")
    @Expose
    public List<TermEntry> terms;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeList(this.terms);
    }

    public static final Parcelable.Creator<AlphabetSection> CREATOR = new Parcelable.Creator<AlphabetSection>() {
        @Override
        public AlphabetSection createFromParcel(Parcel source) {
            return new AlphabetSection(source);
        }

        @Override
        public AlphabetSection[] newArray(int size) {
            return new AlphabetSection[size];
        }
    };

    protected AlphabetSection(Parcel in) {
        this.key = in.readString();
        this.terms = new ArrayList<TermEntry>();
        // Reads into a fresh list, using TermEntry's class loader so each element can be rebuilt
        // through its CREATOR.
        in.readList(this.terms, TermEntry.class.getClassLoader());
    }
}
