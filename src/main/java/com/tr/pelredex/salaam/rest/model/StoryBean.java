/*
 * Models a story that Gson fills from JSON and that moves between Android components as a
 * Parcelable. It exposes its id and first title through StoryInfo. When parcelled, each list is
 * preceded by a presence byte and each nullable object goes through writeValue, and the Parcel
 * constructor reads back exactly the sequence writeToParcel produces. getDate and
 * getPrimaryLifestyle work out their results from the received time and the pillar list on every
 * call.
 */
package com.tr.pelredex.salaam.rest.model;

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

public class StoryBean implements Parcelable, StoryInfo {
    @Expose
    @SerializedName("recievedTime")
    public Attribute recievedTime;
    @Expose
    @SerializedName("titles")
    public List<Attribute> titles = new ArrayList<Attribute>();
    @Expose
    @SerializedName("image")
    public Image image;
    @Expose
    @SerializedName("fileName")
    public Attribute fileName;
    @Expose
    @SerializedName("transmissionTime")
    public Attribute transmissionTime;
    @Expose
    @SerializedName("pillars")
    public List<Pillar> pillars;
    @Expose
    @SerializedName("name")
    public Attribute name;
    @Expose
    @SerializedName("id")
    public String id;

    /**
     * The date comes from recievedTime, parsed with the pattern yyyy-MM-dd'T'HH:mm:ss. It is null
     * when the wrapper or its text is missing.
     */
    public Date getDate() {
        if (recievedTime != null && recievedTime.attribute != null) {
            return Utility.parseDateString(recievedTime.attribute, "yyyy-MM-dd'T'HH:mm:ss");
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is: titles flag and list, image, fileName, transmissionTime, pillars
        // flag and list, name, id. A 0x00 byte stands for a null list.
        if (titles == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(titles);
        }
        dest.writeValue(image);
        dest.writeValue(fileName);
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

    @SuppressWarnings("unchecked")
    protected StoryBean(Parcel in) {
        // Reading 0x01 creates a fresh list and fills it. Any other byte leaves titles null, so a
        // list that was null when written stays null and does not become empty.
        if (in.readByte() == 0x01) {
            titles = new ArrayList<Attribute>();
            in.readList(titles, Attribute.class.getClassLoader());
        } else {
            titles = null;
        }
        image = (Image) in.readValue(Image.class.getClassLoader());
        fileName = (Attribute) in.readValue(Attribute.class.getClassLoader());
        transmissionTime = (Attribute) in.readValue(Attribute.class.getClassLoader());
        if (in.readByte() == 0x01) {
            pillars = new ArrayList<Pillar>();
            in.readList(pillars, Pillar.class.getClassLoader());
        } else {
            pillars = null;
        }
        // name and id are read last because writeToParcel writes them last.
        name = (Attribute) in.readValue(Attribute.class.getClassLoader());
        id = in.readString();
    }
    public Lifestyle getPrimaryLifestyle() {
        // Unlike the other beans, this returns null rather than UNSET when no pillar has order 1.
        // A null pillars list gives UNSET, which the lists can show.
        if (pillars == null) return Lifestyle.UNSET;
        // For example, pillars with orders 3 and 1 send the second pillar's id to
        // Lifestyle.fromId, because the loop stops at the first match.
        for (Pillar p: pillars) {
            if (p.order == 1) return Lifestyle.fromId(p.id);
        }
        return null;
    }
    public static final Parcelable.Creator<StoryBean> CREATOR = new Parcelable.Creator<StoryBean>() {
        @Override
        public StoryBean createFromParcel(Parcel in) {
            return new StoryBean(in);
        }

        @Override
        public StoryBean[] newArray(int size) {
            return new StoryBean[size];
        }
    };

    @Override
    public String getStoryId() {
        return id;
    }

    @Override
    public String getTitle() {
        // Returns null when titles is null or empty. Otherwise it returns the first element's
        // text.
        return titles != null && titles.size() > 0 ? titles.get(0).attribute : null;
    }

    @Override
    public void setStoryId(String storyId) {
        // Writes the same id field that getStoryId reads.
        id = storyId;
    }

    @Override
    public void setTitle(String title) {

    }
}
