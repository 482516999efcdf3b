/*
 * Gson sets the public name field from the JSON key; the Parcelable pair writes and reads that one
 * string so a mention can be passed in a Parcel.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user that can be mentioned in a comment, by display name.
 */
public class Mention implements Parcelable {

    /**
     * Public, so callers read or set it directly; null when the JSON omits it.
     */
    @Expose
    @SerializedName("name")
    public String name;

    protected Mention(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Mention> CREATOR = new Creator<Mention>() {
        @Override
        public Mention createFromParcel(Parcel in) {
            return new Mention(in);
        }

        @Override
        public Mention[] newArray(int size) {
            return new Mention[size];
        }
    };
}
