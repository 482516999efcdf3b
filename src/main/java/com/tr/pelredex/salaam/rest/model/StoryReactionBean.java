/*
 * Wraps a SearchBean media object together with a trending flag, as read from JSON and passed
 * around as a Parcelable. The StoryInfo methods pass straight through to the wrapped object:
 * reading or setting the story id uses mediaObject's id, and the title is its first title.
 * Parcelling writes the media object first and then the flag, and the Parcel constructor reads
 * them in that order.
 */
package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;

import java.util.List;

public class StoryReactionBean implements Parcelable, StoryInfo {

    @Expose
    @SerializedName("mediaObject")
    private SearchBean mediaObject;

    @Expose
    @SerializedName("isTrending")
    private boolean isTrending;

    /**
     * Returns the wrapped SearchBean itself, so changes made to it show up in this bean.
     */
    public SearchBean getStoryDetailsReaction() {
        return mediaObject;
    }

    public boolean isIsTrending() {
        return isTrending;
    }

    public void setIsTrending(boolean isTrending) {
        this.isTrending = isTrending;
    }

    /**
     * Calls mediaObject with no check, so mediaObject must be set before any StoryInfo call.
     */
    @Override
    public String getStoryId() {
        return mediaObject.getStoryId();
    }

    @Override
    public String getTitle() {
        List<Attribute> titles = mediaObject.getTitles();
        // A null or empty title list gives null here, whereas SearchBean.getTitle would return "No
        // title" in the same case.
        return titles != null && titles.size() > 0 ? titles.get(0).attribute : null;
    }

    @Override
    public void setStoryId(String storyId) {
        mediaObject.setStoryId(storyId);
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mediaObject, 0);
        // The flag is stored as a byte, 1 or 0. On reading, any non-zero byte counts as true.
        dest.writeByte(this.isTrending ? (byte) 1 : (byte) 0);
    }

    public StoryReactionBean() {
    }

    protected StoryReactionBean(Parcel in) {
        // Reads the media object first and the flag second, mirroring writeToParcel.
        this.mediaObject = in.readParcelable(StoryDetailsReaction.class.getClassLoader());
        this.isTrending = in.readByte() != 0;
    }

    // CHECKSTYLE:OFF
    public static final Creator<StoryReactionBean> CREATOR = new Creator<StoryReactionBean>() {
        @Override
        public StoryReactionBean createFromParcel(Parcel source) {
            return new StoryReactionBean(source);
        }

        @Override
        public StoryReactionBean[] newArray(int size) {
            return new StoryReactionBean[size];
        }
    };
    // CHECKSTYLE:ON
}
