/*
 * Minimal StoryInfo implementation that carries a story id and a title, both defaulting to empty
 * strings, and can be parcelled. The StoryInfo getters and setters map straight onto the id and
 * title fields, and the parcel holds id and then title.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.tr.pelredex.salaam.rest.model.StoryInfo;

public class ItemInfoImpl implements StoryInfo, Parcelable {
    private String id = "";
    private String title = "";

    public ItemInfoImpl() {
    }

    public ItemInfoImpl(final Parcel in) {
        this.id = in.readString();
        // writeString and readString carry null, so a null title set through setTitle survives the
        // round trip.
        this.title = in.readString();
    }

    public static final Creator<ItemInfoImpl> CREATOR = new Creator<ItemInfoImpl>() {
        @Override
        public ItemInfoImpl createFromParcel(final Parcel in) {
            return new ItemInfoImpl(in);
        }

        @Override
        public ItemInfoImpl[] newArray(final int size) {
            return new ItemInfoImpl[size];
        }
    };

    /**
     * create instance of {@link ItemInfoImpl} with id
     *
     * @param itemId Story Id
     */
    public ItemInfoImpl(final String itemId) {
        // The title keeps its empty-string default.
        this.id = itemId;
    }

    @Override
    public String getStoryId() {
        return this.id;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void setStoryId(final String id) {
        this.id = id;
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
    }
}
