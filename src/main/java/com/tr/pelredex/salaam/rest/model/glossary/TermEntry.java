/*
 * Holds one glossary entry (term, termAr, phonetic spelling and definition), filled from JSON by
 * Gson and passed between Android components as a Parcelable.
 */
package com.tr.pelredex.salaam.rest.model.glossary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TermEntry implements Parcelable {

    @SerializedName("term")
    @Expose
    public String term;
    @SerializedName("termAr")
    @Expose
    public String termAr;
    @SerializedName("phoneticSpelling")
    @Expose
    public String phoneticSpelling;
    @SerializedName("definition")
    @Expose
    public String definition;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in a fixed order that the Parcel constructor reads back;
        // reordering one side without the other swaps the fields.
        dest.writeString(this.term);
        dest.writeString(this.termAr);
        dest.writeString(this.phoneticSpelling);
        dest.writeString(this.definition);
    }

    public static final Creator<TermEntry> CREATOR = new Creator<TermEntry>() {
        @Override
        public TermEntry createFromParcel(Parcel source) {
            return new TermEntry(source);
        }

        @Override
        public TermEntry[] newArray(int size) {
            return new TermEntry[size];
        }
    };

    /**
     * No-argument constructor that creates an empty entry, for example for Gson, whose fields are
     * then set directly.
     */
    public TermEntry() {
    }

    protected TermEntry(Parcel in) {
        this.term = in.readString();
        this.termAr = in.readString();
        this.phoneticSpelling = in.readString();
        this.definition = in.readString();
    }
}
