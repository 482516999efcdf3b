/*
 * A DetailStory subclass that wraps another DetailStory in detail, alongside a StoryInfo, and
 * forwards the rating accessors to the wrapped object. getRate returns null and setRate does
 * nothing while detail is null. The Parcelable methods write and read no fields, so a bean
 * recreated from a parcel has both detail and story null.
 */
package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tr.pelredex.salaam.rest.model.v2.DetailStory;

public class DetailStoryBean extends DetailStory {

    public DetailStoryBean() {
    }

    protected DetailStoryBean(Parcel in) {
    }

    public static final Parcelable.Creator<DetailStoryBean> CREATOR = new Parcelable.Creator<DetailStoryBean>() {
        @Override
        public DetailStoryBean createFromParcel(Parcel source) {
            return new DetailStoryBean(source);
        }

        @Override
        public DetailStoryBean[] newArray(int size) {
            return new DetailStoryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public DetailStory detail;

    public StoryInfo story;

    @Override
    public String getRate() {
        return detail != null ? detail.getRate() : null;
    }

    @Override
    public void setRate(String rate) {
        if (detail != null) {
            detail.setRate(rate);
        }
    }
}
