/*
 * Gallery item that Gson fills from JSON and that moves between Android components as a
 * Parcelable, offered both as StoryInfo and as GalleryAlbum. The JSON key image lands in the field
 * fileName, which getImage returns. The parcel order is titles flag and list, fileName,
 * creationDate, id, and the Parcel constructor and writeToParcel must stay in step.
 */
package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Image;
import com.tr.pelredex.salaam.support.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GalleryBean implements Parcelable, StoryInfo, GalleryAlbum {
    protected GalleryBean(Parcel in) {
        if (in.readByte() == 1) {
            titles = new ArrayList<>();
            in.readList(titles, Attribute.class.getClassLoader());
        } else {
            titles = null;
        }
        fileName = (Image) in.readValue(Image.class.getClassLoader());
        creationDate = (Attribute) in.readValue(Attribute.class.getClassLoader());
        id = in.readString();
    }

    public Date getDate() {
        // Parses creationDate's text with the yyyy-MM-dd'T'HH:mm:ss pattern; returns null when the
        // attribute or its text is missing.
        if (creationDate != null && creationDate.attribute != null) {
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
        dest.writeValue(fileName);
        dest.writeValue(creationDate);
        dest.writeString(id);
    }

    public static final Creator<GalleryBean> CREATOR = new Creator<GalleryBean>() {
        @Override
        public GalleryBean createFromParcel(Parcel in) {
            return new GalleryBean(in);
        }

        @Override
        public GalleryBean[] newArray(int size) {
            return new GalleryBean[size];
        }
    };



    /**
     * Named fileName in Java but bound to the JSON key image.
     */
    @SerializedName("image")
    @Expose
    public Image fileName;
    @SerializedName("creationDate")
    @Expose
    public Attribute creationDate;
    @SerializedName("titles")
    @Expose
    public List<Attribute> titles = new ArrayList<>();
    @SerializedName("id")
    @Expose
    public String id;


    @Override
    public Image getImage() {
        return fileName;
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
        return (titles != null && titles.size() > 0) ? titles.get(0).attribute : null;
    }

    @Override
    public void setTitle(String title) {
        // Appends rather than replaces, so getTitle keeps returning the first title: titles [A]
        // plus setTitle("B") gives [A, B], and getTitle still returns A. A null list is first
        // replaced by an empty one with room for one element.
        if (titles == null) {
            titles = new ArrayList<>(1);
        }
        titles.add(new Attribute(title));
    }

    @Override
    public Attribute getCreationDate() {
        return creationDate;
    }
}
