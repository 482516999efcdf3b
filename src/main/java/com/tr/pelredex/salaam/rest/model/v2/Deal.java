/*
 * Wraps a DealObject with statistics, tokens, the user's liked flag and two type strings read by
 * Gson, and passes the whole wrapper between components as a Parcelable. Bookmark get and set
 * delegate to the Tokens object rather than keeping a copy here.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.core.Statistics;
import com.tr.pelredex.salaam.rest.model.v2.core.Tokens;

/**
 * itemType is filled from JSON and parceled with the other fields.
 */
public class Deal implements Parcelable {

    @SerializedName("dealObject")
    @Expose
    public DealObject dealObject;

    @SerializedName("statistics")
    @Expose
    public Statistics statistics;

    @SerializedName("tokens")
    @Expose
    public Tokens tokens;

    @SerializedName("isLikedByUser")
    @Expose
    public Boolean isLikedByUser;

    @SerializedName("itemType")
    @Expose
    public String itemType;

    @SerializedName("contentType")
    @Expose
    public String contentType;

    /**
     * Reads must follow writeToParcel exactly: dealObject, statistics, isLikedByUser, contentType,
     * tokens, itemType. isLikedByUser goes as a Serializable so that null survives.
     */
    protected Deal(Parcel in) {
        // Each nested Parcelable is read with its own class's loader so the platform can
        // instantiate it; a null written by writeParcelable comes back as null.
        dealObject = in.readParcelable(DealObject.class.getClassLoader());
        statistics = in.readParcelable(Statistics.class.getClassLoader());
        isLikedByUser = (Boolean) in.readSerializable();
        contentType = in.readString();
        tokens = in.readParcelable(Tokens.class.getClassLoader());
        itemType = in.readString();
    }

    public static final Creator<Deal> CREATOR = new Creator<Deal>() {
        @Override
        public Deal createFromParcel(Parcel in) {
            return new Deal(in);
        }

        @Override
        public Deal[] newArray(int size) {
            return new Deal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor. A new field has to be written
        // and read at the same position on both sides, or every later field is misread.
        dest.writeParcelable(dealObject, flags);
        dest.writeParcelable(statistics, flags);
        dest.writeSerializable(isLikedByUser);
        dest.writeString(contentType);
        dest.writeParcelable(tokens, flags);
        dest.writeString(itemType);
    }

    /**
     * Reads through tokens, which must be non-null here; the bookmark is stored only in the Tokens
     * object.
     */
    public String getBookmark() {
        return tokens.getBookmark();
    }

    /**
     * Writes through to tokens, so the change is seen by anything else holding the same Tokens
     * instance, and tokens must be non-null.
     */
    public void setBookmark(String bookmark) {
        tokens.setBookmark(bookmark);
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
