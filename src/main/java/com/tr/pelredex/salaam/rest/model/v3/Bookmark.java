/*
 * Pairs a bookmarked entity with its impression and exposes them as a story with a human-readable
 * age. Getters delegate to the two parts and return null when the part they need is missing, and
 * the StoryInfo methods reuse getId and getName. Parceling writes entity then impression, and the
 * Parcel constructor reads them in that order.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.StoryInfo;
import com.tr.pelredex.salaam.rest.model.v3.bookmark.BookmarkEntity;
import com.tr.pelredex.salaam.rest.model.v3.bookmark.BookmarkImpression;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Bookmark implements Parcelable, StoryInfo {
    private static final String TAG = Bookmark.class.getName();

    @Expose
    @SerializedName("entity")
    private BookmarkEntity entity;

    @Expose
    @SerializedName("impression")
    private BookmarkImpression impression;

    protected Bookmark(Parcel in) {
        entity = in.readParcelable(BookmarkEntity.class.getClassLoader());
        impression = in.readParcelable(BookmarkImpression.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(entity, 0);
        dest.writeParcelable(impression, 0);
    }


    public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>() {
        @Override
        public Bookmark createFromParcel(Parcel source) {
            return new Bookmark(source);
        }

        @Override
        public Bookmark[] newArray(int size) {
            return new Bookmark[size];
        }
    };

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

    /**
     * Parses the impression time as a UTC timestamp with milliseconds and a numeric zone offset.
     * It then reports either a relative phrase or a fixed text for anything a week old or older.
     */
    public String howLongAgo() {
        Date timeAgo;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // With no impression or an empty time, the empty string is parsed, which throws
            // ParseException, so the method logs and returns "".
            timeAgo = dateFormat.parse(impression != null && !TextUtils.isEmpty(impression.getTime()) ? getTime() : "");
        } catch (ParseException ex) {
            Log.e(TAG, "howLongAgo: Exception with message '"+ex.getMessage()+"'");
            return "";
        }

        String strTimeAgo;
        // 604800000 ms is 7 × 24 × 3600 × 1000, one week. A time three hours back gives
        // 10,800,000, under the limit, so it gets a relative phrase; a future time also lands here
        // because the difference is negative.
        if (System.currentTimeMillis() - timeAgo.getTime() < 604800000L) {
            strTimeAgo = impression != null ? DateUtils.getRelativeTimeSpanString(
                    timeAgo.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_RELATIVE).toString() : "";
            if (TextUtils.isEmpty(strTimeAgo)) strTimeAgo = "";
        } else {
            strTimeAgo = "More than a week ago";
        }

        return strTimeAgo;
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

}
