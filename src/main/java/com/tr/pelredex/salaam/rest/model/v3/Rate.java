/*
 * Pairs a RateEntity with a RateImpression, both read by Gson or from a Parcel, and presents them
 * as a StoryInfo. Id and name come from the entity, time and content type from the impression, and
 * each getter returns null when its source object is absent. The story id and title are views of
 * the entity, so setStoryId and setTitle have no effect.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.StoryInfo;
import com.tr.pelredex.salaam.rest.model.v3.rate.RateEntity;
import com.tr.pelredex.salaam.rest.model.v3.rate.RateImpression;

public class Rate implements Parcelable, StoryInfo {

    private static final String TAG = Rate.class.getName();

    @Expose
    @SerializedName("entity")
    private RateEntity entity;

    @Expose
    @SerializedName("impression")
    private RateImpression impression;


    /**
     * Reads entity and then impression, the same order writeToParcel writes them. Either may come
     * back null if null was written.
     */
    protected Rate(Parcel in) {
        entity = in.readParcelable(RateEntity.class.getClassLoader());
        impression = in.readParcelable(RateImpression.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(entity, 0);
        dest.writeParcelable(impression, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return entity != null ? entity.getId() : null;
    }


    public String getTime() {
        return impression != null ? impression.getTime() : null;
    }

    public String getName() {
        return entity != null ? entity.getName() : null;
    }

    public String getContentType() {
        return impression != null ? impression.getContentType() : null;
    }

    @Override
    public String getStoryId() {
        return getId();
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public void setStoryId(String storyId) {

    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * Required by Parcelable so Android can rebuild Rate objects and arrays of them from a Parcel.
     */
    public static final Creator<Rate> CREATOR = new Creator<Rate>() {
        @Override
        public Rate createFromParcel(Parcel source) {
            return new Rate(source);
        }

        @Override
        public Rate[] newArray(int size) {
            return new Rate[size];
        }
    };
}
