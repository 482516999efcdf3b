/*
 * Identifies a bookmarked item by id and name. Gson fills it, and it is passed as a Parcelable
 * that writes id, then name; RateEntity reuses this layout.
 */
package com.tr.pelredex.salaam.rest.model.v3.bookmark;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The bookmarked item, by id and name.
 */
public class BookmarkEntity implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The read order must match writeToParcel: id, then name.
     */
    protected BookmarkEntity(Parcel in) {
        // readString returns null for a null written by writeString, so a missing id or name stays
        // null after unparceling.
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses such as RateEntity declare their own CREATOR, so that unparceling gives back the
     * subclass type.
     */
    public static final Creator<BookmarkEntity> CREATOR = new Creator<BookmarkEntity>() {
        @Override
        public BookmarkEntity createFromParcel(Parcel in) {
            return new BookmarkEntity(in);
        }

        @Override
        public BookmarkEntity[] newArray(int size) {
            return new BookmarkEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
