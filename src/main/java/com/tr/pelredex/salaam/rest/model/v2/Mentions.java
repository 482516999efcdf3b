/*
 * Wraps a list of Mention objects so it can be passed as a Parcelable; writeTypedList and
 * createTypedArrayList pair up through Mention.CREATOR and keep the list order.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Mentions implements Parcelable {

    @Expose
    public List<Mention> mentions = new ArrayList<>();

    public Mentions() {
    }

    public Mentions(Parcel in) {
        // Replaces the default empty list with one built by Mention.CREATOR; if a null list was
        // written, this yields null rather than an empty list.
        mentions = in.createTypedArrayList(Mention.CREATOR);
    }

    public static final Creator<Mentions> CREATOR = new Creator<Mentions>() {
        @Override
        public Mentions createFromParcel(Parcel in) {
            return new Mentions(in);
        }

        @Override
        public Mentions[] newArray(int size) {
            return new Mentions[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mentions);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
