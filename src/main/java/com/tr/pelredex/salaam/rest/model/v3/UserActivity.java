package com.tr.pelredex.salaam.rest.model.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.StoryInfo;
import com.tr.pelredex.salaam.support.Utility;

import java.util.Date;

/**
 * One entry of a user's activity feed: the impression (what was done to which item, and when) and
 * the name of the item. As a StoryInfo its story id is the impression's item id.
 */
public class UserActivity implements Parcelable, StoryInfo {

    @Expose
    @SerializedName("impression")
    public Impression impression;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The read order must match writeToParcel: impression, then name.
     */
    protected UserActivity(Parcel in) {
        impression = in.readParcelable(Impression.class.getClassLoader());
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(impression, flags);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserActivity> CREATOR = new Creator<UserActivity>() {
        @Override
        public UserActivity createFromParcel(Parcel in) {
            return new UserActivity(in);
        }

        @Override
        public UserActivity[] newArray(int size) {
            return new UserActivity[size];
        }
    };

    public String getName() {
        return name;
    }

    /**
     * The impression's time, sent as "yyyy-MM-dd'T'HH:mm:ss.SSSZ". Null when there is none.
     */
    public Date getDate() {
        return impression != null && impression.date != null
                ? Utility.parseDateString(impression.date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ") : null;
    }

    @Override
    public String getStoryId() {
        return impression != null ? impression.itemId : null;
    }

    @Override
    public String getTitle() {
        return name;
    }

    /**
     * The id and title come from the server only, so these setters store nothing.
     */
    @Override
    public void setStoryId(String storyId) {

    }

    @Override
    public void setTitle(String title) {

    }
}
