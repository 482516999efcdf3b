/*
 * Models a search result that Gson fills from JSON and that moves between Android components as a
 * Parcelable. It also exposes its id, title, image and creation date through StoryInfo and
 * GalleryAlbum. When parcelled, each list is preceded by a presence byte and each nullable object
 * goes through writeValue, and the Parcel constructor reads that same sequence back. getDate,
 * getPrimaryLifestyle and getTitle work out their results from the raw attribute fields on every
 * call, with fallbacks for missing data.
 */
package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Author;
import com.tr.pelredex.salaam.rest.model.v2.core.HierarchyType;
import com.tr.pelredex.salaam.rest.model.v2.core.Image;
import com.tr.pelredex.salaam.rest.model.v2.core.Pillar;
import com.tr.pelredex.salaam.support.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchBean implements Parcelable, StoryInfo, GalleryAlbum {

    @Expose
    @SerializedName("recievedTime")
    public Attribute recievedTime;
    /**
     * titles starts as an empty list, but it can be null after a parcel round trip if it was null
     * when written.
     */
    @Expose
    @SerializedName("titles")
    public List<Attribute> titles = new ArrayList<Attribute>();
    @Expose
    @SerializedName("author")
    public Author author;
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
    @SerializedName("hierarchyType")
    public HierarchyType hierarchyType;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("creationDate")
    public Attribute creationDate;
    @Expose
    @SerializedName("metaCategory")
    public String metaCategory;

    public SearchBean() {
    }

    @SuppressWarnings("unchecked")
    protected SearchBean(Parcel in) {
        // A 0x01 byte means a list follows, and 0x00 means the list was null. Keeping the two
        // cases apart means a null list comes back as null, not as an empty list.
        if (in.readByte() == 0x01) {
            titles = new ArrayList<Attribute>();
            in.readList(titles, Attribute.class.getClassLoader());
        } else {
            titles = null;
        }
        // readValue returns exactly what writeValue stored, including null, so these nullable
        // objects need no separate presence byte. Each cast assumes that slot holds the type
        // written there.
        author = (Author) in.readValue(Author.class.getClassLoader());
        image = (Image) in.readValue(Image.class.getClassLoader());
        fileName = (Attribute) in.readValue(Attribute.class.getClassLoader());
        transmissionTime = (Attribute) in.readValue(Attribute.class.getClassLoader());
        if (in.readByte() == 0x01) {
            pillars = new ArrayList<Pillar>();
            in.readList(pillars, Pillar.class.getClassLoader());
        } else {
            pillars = null;
        }
        hierarchyType = (HierarchyType) in.readValue(HierarchyType.class.getClassLoader());
        // id and metaCategory are plain strings, read from the same positions where writeToParcel
        // wrote them.
        id = in.readString();
        creationDate = (Attribute) in.readValue(Attribute.class.getClassLoader());
        metaCategory = in.readString();
    }

    /**
     * Parses the creationDate text with the pattern yyyy-MM-dd'T'HH:mm:ss through
     * Utility.parseDateString. It returns null when either the wrapper or its text is missing.
     */
    public Date getDate() {
        if (creationDate != null && creationDate.attribute != null) {
            return Utility.parseDateString(creationDate.attribute, "yyyy-MM-dd'T'HH:mm:ss");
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
        // The write order is: titles flag and list, author, image, fileName, transmissionTime,
        // pillars flag and list, hierarchyType, id, creationDate, metaCategory. The Parcel
        // constructor depends on this exact order.
        if (titles == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(titles);
        }
        dest.writeValue(author);
        dest.writeValue(image);
        dest.writeValue(fileName);
        dest.writeValue(transmissionTime);
        if (pillars == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pillars);
        }
        dest.writeValue(hierarchyType);
        dest.writeString(id);
        dest.writeValue(creationDate);
        dest.writeString(metaCategory);
    }

    /**
     * Return the primary lifestyle.
     *
     * @return the primary lifestyle of the SearchBean.
     */
    public Lifestyle getPrimaryLifestyle() {
        // The first pillar with order 1 decides, and UNSET is returned when none has it or pillars
        // is null.
        if (pillars == null) return Lifestyle.UNSET;
        // For example, pillars with orders 2, 1, 1 give the lifestyle of the second pillar,
        // because the loop returns at the first match.
        for (Pillar p : pillars) {
            if (p.order == 1) return Lifestyle.fromId(p.id);
        }
        return Lifestyle.UNSET;
    }

    public static final Parcelable.Creator<SearchBean> CREATOR = new Parcelable.Creator<SearchBean>() {
        @Override
        public SearchBean createFromParcel(Parcel in) {
            return new SearchBean(in);
        }

        @Override
        public SearchBean[] newArray(int size) {
            return new SearchBean[size];
        }
    };

    public List<Attribute> getTitles() {
        return titles;
    }

    public Attribute getFileName() {
        return fileName;
    }

    @Override
    public String getStoryId() {
        return id;
    }

    @Override
    public Image getImage() {
        return image;
    }

    /**
     * The first title's text is used only when the list is non-null and non-empty and both that
     * element and its text exist. In any other case the result is the literal "No title", so this
     * method never returns null.
     */
    @Override
    public String getTitle() {
        return (titles != null && !titles.isEmpty() && titles.get(0) != null && titles.get(0).attribute != null) ? titles.get(0).attribute : "No title";
    }

    /**
     * Writes the same id field that getStoryId reads, so a story id set here comes straight back.
     */
    @Override
    public void setStoryId(String storyId) {
        id = storyId;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public Attribute getCreationDate() {
        return creationDate;
    }

    public Attribute getReceivedTime() {
        return recievedTime;
    }
}
