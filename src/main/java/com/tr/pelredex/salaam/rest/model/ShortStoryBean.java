/*
 * Holds a story summary as Gson fills it from JSON and carries it between Android components in a
 * Parcel, where the three string fields go out and come back in the same fixed order. The date
 * stays a string and is turned into a Date only when asked for. The StoryInfo methods read and
 * write the same id and title fields as the plain getters.
 */
package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.support.Utility;

import java.util.Date;

/**
 * A story in a user's publications list: id, title and publication date only.
 */
public class ShortStoryBean implements Parcelable, StoryInfo {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Sent as "yyyy-MM-dd'T'HH:mm:ss".
     */
    @Expose
    @SerializedName("publicationDate")
    private String publicationDate;

    /**
     * The read order must match writeToParcel: id, title, publicationDate.
     */
    protected ShortStoryBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        publicationDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(publicationDate);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are set.
        return 0;
    }

    /**
     * Android finds this field by its name to rebuild instances from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<ShortStoryBean> CREATOR = new Creator<ShortStoryBean>() {
        @Override
        public ShortStoryBean createFromParcel(Parcel in) {
            return new ShortStoryBean(in);
        }

        @Override
        public ShortStoryBean[] newArray(int size) {
            return new ShortStoryBean[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * Parsed on every call. Returns null when no date was sent.
     */
    public Date getPublicationDate() {
        // Only a present string reaches the parser, with the same pattern the field's format uses.
        return publicationDate != null ? Utility.parseDateString(publicationDate, "yyyy-MM-dd'T'HH:mm:ss") : null;
    }

    @Override
    public String getStoryId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setStoryId(String storyId) {
        // Writes the same field that getId and getStoryId return.
        id = storyId;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }
}
