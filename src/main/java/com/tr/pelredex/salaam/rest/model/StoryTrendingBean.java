/*
 * Holds a story's metadata (titles, file name, received time, pillars and id) as filled by Gson,
 * exposes it through StoryInfo, and can be passed between Android components as a Parcelable. The
 * parcel constructor and writeToParcel must stay in step: they handle the same fields in the same
 * order. Before each list they write a one-byte flag, so a null list comes back as null rather
 * than as an empty list. getDate parses the received-time attribute, and getTitle takes the first
 * title.
 */
package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Pillar;
import com.tr.pelredex.salaam.support.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <b>Project Salaam</b>
 * <p/>
 * A Data bean for Story. This retains all the information related to a "Story" apart from content.
 */
public class StoryTrendingBean implements StoryInfo, Parcelable {

    @SerializedName("titles")
    @Expose
    public List<Attribute> titles = new ArrayList<Attribute>();
    @SerializedName("fileName")
    @Expose
    public Attribute fileName;
    @SerializedName("recievedTime")
    @Expose
    public Attribute recievedTime;
    @SerializedName("pillars")
    @Expose
    public List<Pillar> pillars;
    @SerializedName("id")
    @Expose
    public String id;

    public StoryTrendingBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misaligns every field read after it.
     */
    private StoryTrendingBean(Parcel in) {
        // 0x01 means a list follows; 0x00 restores null, replacing the empty list set by the field
        // initializer.
        if (in.readByte() == 0x01) {
            titles = new ArrayList<Attribute>();
            in.readList(titles, Attribute.class.getClassLoader());
        } else {
            titles = null;
        }
        // writeParcelable and readParcelable both accept null, so a missing file name or received
        // time survives the round trip.
        fileName = in.readParcelable(Attribute.class.getClassLoader());
        recievedTime = in.readParcelable(Attribute.class.getClassLoader());
        if (in.readByte() == 0x01) {
            pillars = new ArrayList<Pillar>();
            in.readList(pillars, Pillar.class.getClassLoader());
        } else {
            pillars = null;
        }
        id = in.readString();
    }

    public static final Parcelable.Creator<StoryTrendingBean> CREATOR = new Parcelable.Creator<StoryTrendingBean>() {
        @Override
        public StoryTrendingBean createFromParcel(Parcel in) {
            return new StoryTrendingBean(in);
        }

        @Override
        public StoryTrendingBean[] newArray(int size) {
            return new StoryTrendingBean[size];
        }
    };

    public Date getDate() {
        if ((recievedTime != null) &&
                (recievedTime.attribute != null)) {
            // The attribute text must match year-month-day, a literal T, then
            // hours:minutes:seconds; what a mismatch yields is decided by Utility.parseDateString.
            return Utility.parseDateString(recievedTime.attribute, "yyyy-MM-dd'T'HH:mm:ss");
        }
        return null;
    }


    @Override
    public String getTitle() {
        // Uses only the first title; a null or empty list gives null, and so does a first title
        // whose attribute is null.
        return (titles != null && titles.size() > 0) ? titles.get(0).attribute : null;
    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * Returns the lifestyle of the first pillar whose order is 1, or null when no pillar has that
     * order, or UNSET when there are no pillars.
     */
    public Lifestyle getPrimaryLifestyle() {
        if (pillars == null) {
            return Lifestyle.UNSET;
        }
        // The first pillar in list order with order 1 wins, so pillars with orders 2, 1, 1 resolve
        // to the id of the second pillar.
        for (Pillar p : pillars) {
            if (p.order == 1) {
                return Lifestyle.fromId(p.id);
            }
        }

        return null;
    }

    @Override
    public String getStoryId() {
        return id;
    }

    @Override
    public void setStoryId(String storyId) {
        this.id = storyId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence flag is written before the list so the parcel constructor can tell a null
        // list from an empty one.
        if (titles == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(titles);
        }
        dest.writeParcelable(fileName, 0);
        dest.writeParcelable(recievedTime, 0);
        if (pillars == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pillars);
        }
        dest.writeString(id);
    }
}
