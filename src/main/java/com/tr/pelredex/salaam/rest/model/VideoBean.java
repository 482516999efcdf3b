/*
 * Video metadata (titles, file name, creation date and id) filled by Gson and exposed through
 * StoryInfo, so videos can be handled like stories. Parcelling writes a presence byte and then the
 * titles list, followed by the two attributes as tagged values and the id. The constructor reads
 * them back in the same order. getDate parses the creation-date attribute.
 */
package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.support.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <b>Project Salaam</b><br/>
 * <p/>
 * Video model.
 */
public class VideoBean implements Parcelable, StoryInfo {


    @Expose
    @SerializedName("titles")
    public List<Attribute> titles = new ArrayList<Attribute>();
    @Expose
    @SerializedName("fileName")
    public Attribute fileName;
    @Expose
    @SerializedName("creationDate")
    public Attribute creationDate;
    @Expose
    @SerializedName("id")
    public String id;

    /**
     * Must read in the same order writeToParcel writes: titles flag and list, file name, creation
     * date, id.
     */
    protected VideoBean(Parcel in) {
        // A flag of 0x00 means titles was null when written, so it is restored as null and not as
        // the empty initial list.
        if (in.readByte() == 0x01) {
            titles = new ArrayList<Attribute>();
            in.readList(titles, Attribute.class.getClassLoader());
        } else {
            titles = null;
        }
        // readValue returns Object, so the cast relies on writeToParcel having written an
        // Attribute or null here.
        fileName = (Attribute) in.readValue(Attribute.class.getClassLoader());
        creationDate = (Attribute) in.readValue(Attribute.class.getClassLoader());
        id = in.readString();
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    public Date getDate() {
        if ((creationDate != null) &&
                (creationDate.attribute != null)) {
            // Expects text in year-month-day, T, hours:minutes:seconds form; what happens on a
            // mismatch is decided by Utility.parseDateString.
            return Utility.parseDateString(creationDate.attribute, "yyyy-MM-dd'T'HH:mm:ss");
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
        // writeValue stores a type tag before the value, so it must be paired with readValue and
        // not with readParcelable.
        dest.writeValue(fileName);
        dest.writeValue(creationDate);
        dest.writeString(id);
    }


    @Override
    public String getTitle() {
        // Yields the first title's text, or null when titles is null or empty.
        return (titles != null && titles.size() > 0 && titles.get(0).attribute != null) ?
                titles.get(0).attribute : null;
    }

    @Override
    public String getStoryId() {
        return id;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setStoryId(String storyId) {
        this.id = storyId;
    }

}
