/*
 * Models a story item with titles, image, pillars, hierarchy type and dates. Gson fills it from
 * JSON through private fields with accessors, and it moves between components as a Parcelable.
 * When parcelled, lists are written as typed lists through their element CREATORs and single
 * objects through writeParcelable, and the Parcel constructor reads the fields in the same order
 * writeToParcel writes them. getPrimaryLifestyle and getDate work out their results from the
 * pillars and the received time on every call.
 */
package com.tr.pelredex.salaam.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.constants.Lifestyle;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.HierarchyType;
import com.tr.pelredex.salaam.rest.model.v2.core.Image;
import com.tr.pelredex.salaam.rest.model.v2.core.Pillar;
import com.tr.pelredex.salaam.support.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoryDetailsReaction implements Parcelable {

    /**
     * Gson builds this bean through the public no-arg constructor, so titles and pillars start
     * empty when their JSON keys are missing. The setters or a parcel round trip can still leave
     * them null.
     */
    @Expose
    @SerializedName("titles")
    private List<Attribute> titles = new ArrayList<>();

    @Expose
    @SerializedName("image")
    private Image image;

    @Expose
    @SerializedName("fileName")
    private Attribute fileName;

    @Expose
    @SerializedName("recievedTime")
    private Attribute recievedTime;

    @Expose
    @SerializedName("pillars")
    private List<Pillar> pillars = new ArrayList<>();

    @Expose
    @SerializedName("hierarchyType")
    private HierarchyType hierarchyType;

    @Expose
    @SerializedName("creationDate")
    private Attribute creationDate;

    @Expose
    @SerializedName("id")
    private String id;

    public StoryDetailsReaction() {
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it also change this
     * bean.
     */
    public List<Attribute> getTitles() {
        return titles;
    }

    public void setTitles(List<Attribute> titles) {
        this.titles = titles;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Attribute getFileName() {
        return fileName;
    }

    public void setFileName(Attribute fileName) {
        this.fileName = fileName;
    }

    public Attribute getRecievedTime() {
        return recievedTime;
    }

    public void setRecievedTime(Attribute recievedTime) {
        this.recievedTime = recievedTime;
    }

    public List<Pillar> getPillars() {
        return pillars;
    }

    public void setPillars(List<Pillar> pillars) {
        this.pillars = pillars;
    }

    public HierarchyType getHierarchyType() {
        return hierarchyType;
    }

    public void setHierarchyType(HierarchyType hierarchyType) {
        this.hierarchyType = hierarchyType;
    }

    public Attribute getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Attribute creationDate) {
        this.creationDate = creationDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Return the primary lifestyle.
     *
     * @return the primary lifestyle of the StoryDetailsReaction.
     */
    public Lifestyle getPrimaryLifestyle() {
        // The first pillar with order 1 wins, and UNSET is returned when none has it or pillars is
        // null.
        if (pillars == null) return Lifestyle.UNSET;
        // For example, pillars with orders 2, 1 and 1 give the lifestyle of the second pillar.
        // With an empty list the loop never runs, so the result is UNSET.
        for (Pillar p : pillars) {
            if (p.order == 1) return Lifestyle.fromId(p.id);
        }
        return Lifestyle.UNSET;
    }

    /**
     * Return the date related to the item, parsed from recievedTime.
     *
     * @return the date related to the item, or null if recievedTime is not set.
     */
    public Date getDate() {
        // Uses the same yyyy-MM-dd'T'HH:mm:ss pattern as the other story beans, applied to
        // recievedTime rather than creationDate.
        if (recievedTime != null && recievedTime.attribute != null) {
            return Utility.parseDateString(recievedTime.attribute, "yyyy-MM-dd'T'HH:mm:ss");
        } else {
            return null;
        }
    }

    /**
     * Standard Parcelable implementation.
     *
     * @return the content descriptor for file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Standard Parcelable implementation.
     *
     * @param dest  parcel to write to.
     * @param flags any relevant flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the elements without their class names, so reading them back needs
        // Attribute.CREATOR and Pillar.CREATOR. A null list is written as a marker that
        // createTypedArrayList turns back into null.
        dest.writeTypedList(this.titles);
        // writeParcelable records the class, which lets readParcelable rebuild the object with the
        // class loader it is given. A null value comes back as null.
        dest.writeParcelable(this.recievedTime, 0);
        dest.writeTypedList(this.pillars);
        dest.writeParcelable(this.hierarchyType, 0);
        dest.writeParcelable(this.creationDate, 0);
        dest.writeString(this.id);
    }

    /**
     * Standard Parcelable implementation.
     *
     * @param in parcel to read from.
     */
    protected StoryDetailsReaction(Parcel in) {
        // The read order is titles, recievedTime, pillars, hierarchyType, creationDate, id. It
        // matches writeToParcel step for step, and any reordering would misread every later field.
        this.titles = in.createTypedArrayList(Attribute.CREATOR);
        this.recievedTime = in.readParcelable(Attribute.class.getClassLoader());
        this.pillars = in.createTypedArrayList(Pillar.CREATOR);
        this.hierarchyType = in.readParcelable(HierarchyType.class.getClassLoader());
        this.creationDate = in.readParcelable(Attribute.class.getClassLoader());
        this.id = in.readString();
    }

    // CHECKSTYLE:OFF
    public static final Parcelable.Creator<StoryDetailsReaction> CREATOR = new Parcelable.Creator<StoryDetailsReaction>() {
        @Override
        public StoryDetailsReaction createFromParcel(Parcel source) {
            return new StoryDetailsReaction(source);
        }

        @Override
        public StoryDetailsReaction[] newArray(int size) {
            return new StoryDetailsReaction[size];
        }
    };
    // CHECKSTYLE:ON
}
