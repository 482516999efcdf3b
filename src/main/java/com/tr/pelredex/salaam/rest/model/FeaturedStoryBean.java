/*
 * Featured story item that Gson deserializes and that is parcelled between Android components,
 * exposed through StoryInfo by its id and first title. Among the pillars, the one with order 1
 * counts as primary: it supplies the category name and, through Lifestyle, the lifestyle label.
 * getDate parses recievedTime, which is not written to the parcel, so on a parcelled copy it is
 * null and getDate returns null.
 */
package com.tr.pelredex.salaam.rest.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Image;
import com.tr.pelredex.salaam.rest.model.v2.core.Pillar;
import com.tr.pelredex.salaam.support.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeaturedStoryBean implements Parcelable, StoryInfo {
    /**
     * Reads in exactly the order writeToParcel writes: titles flag and list, image,
     * transmissionTime, pillars flag and list, name, id. A flag byte of 0 restores a null list.
     */
    protected FeaturedStoryBean(Parcel in) {
        if (in.readByte() == 1) {
            titles = new ArrayList<>();
            in.readList(titles, Attribute.class.getClassLoader());
        } else {
            titles = null;
        }
        image = (Image) in.readValue(Image.class.getClassLoader());
        transmissionTime = (Attribute) in.readValue(Attribute.class.getClassLoader());
        if (in.readByte() == 1) {
            pillars = new ArrayList<>();
            in.readList(pillars, Pillar.class.getClassLoader());
        } else {
            pillars = null;
        }
        name = (Attribute) in.readValue(Attribute.class.getClassLoader());
        id = in.readString();
    }

    public Date getDate() {
        // Returns null when the time or its text is missing; otherwise the text is parsed against
        // yyyy-MM-dd'T'HH:mm:ss, and the result of a mismatch depends on Utility.parseDateString.
        if (recievedTime != null && recievedTime.attribute != null) {
            return Utility.parseDateString(recievedTime.attribute, "yyyy-MM-dd'T'HH:mm:ss");
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (titles == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(titles);
        }
        dest.writeValue(image);
        dest.writeValue(transmissionTime);
        if (pillars == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pillars);
        }
        dest.writeValue(name);
        dest.writeString(id);
    }

    public static final Creator<FeaturedStoryBean> CREATOR = new Creator<FeaturedStoryBean>() {
        @Override
        public FeaturedStoryBean createFromParcel(Parcel in) {
            return new FeaturedStoryBean(in);
        }

        @Override
        public FeaturedStoryBean[] newArray(int size) {
            return new FeaturedStoryBean[size];
        }
    };

    /**
     * Scans pillars in list order and stops at the first entry with order 1. For example, pillars
     * [order 2 id X, order 1 id Y, order 1 id Z] resolve through Lifestyle.fromId(Y). Returns null
     * when pillars is null or empty or has no order-1 entry.
     */
    public String getPrimaryLifestyle(Context context) {
        if (pillars != null) {
            for (Pillar p : pillars) {
                if (p.order == 1) {
                    return Lifestyle.fromId(p.id).getLifestyle(context);
                }
            }
        }
        return null;
    }

    @SerializedName("image")
    @Expose
    public Image image;
    @SerializedName("recievedTime")
    @Expose
    public Attribute recievedTime;
    @SerializedName("transmissionTime")
    @Expose
    public Attribute transmissionTime;
    @SerializedName("titles")
    @Expose
    public List<Attribute> titles = new ArrayList<>();
    @SerializedName("name")
    @Expose
    public Attribute name;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("pillars")
    @Expose
    public List<Pillar> pillars = new ArrayList<>(0);


    /**
     * Same first-order-1 rule as getPrimaryLifestyle, but returns the pillar's raw attribute text
     * rather than a mapped lifestyle.
     */
    public String getCategoryName() {
        if (pillars != null) {
            for (Pillar pillar : pillars) {
                if (pillar.order == 1) {
                    return pillar.attribute;
                }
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
    public String getTitle() {
        // Only the first title is used; returns null when titles is null or empty.
        return (titles != null && titles.size() > 0) ? titles.get(0).attribute : null;
    }

    @Override
    public void setTitle(String title) {

    }
}
