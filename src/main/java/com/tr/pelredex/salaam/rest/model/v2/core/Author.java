/*
 * Describes an author from JSON, with image and name as Attribute wrappers, a plain id string and
 * an active flag. Parcel reading and writing follow one order: image, name, id, and then isActive
 * encoded as an int.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Author implements Parcelable {

    @Expose
    @SerializedName("image")
    private Attribute image;
    @Expose
    @SerializedName("name")
    private Attribute name;
    @Expose
    @SerializedName("id")
    private String id = "";
    @Expose
    @SerializedName("isActive")
    private boolean isActive;

    public Author() {
    }

    protected Author(final Parcel in) {
        this.image = in.readParcelable(Attribute.class.getClassLoader());
        this.name = in.readParcelable(Attribute.class.getClassLoader());
        this.id = in.readString();
        // Only the value 1 maps to true. writeToParcel writes only 1 or 0, so the two stay
        // consistent.
        this.isActive = in.readInt() == 1 ? true : false;
    }

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(final Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(final int size) {
            return new Author[size];
        }
    };

    public Attribute getImage() {
        return this.image;
    }

    /**
     * constructor to create author without id
     *
     * @param name Name Attribute
     */
    public Author(String name) {
        // Only name is set here. image stays null and id keeps its empty-string default.
        this.name = new Attribute(name);
    }

    public Attribute getName() {
        return this.name;
    }

    public String getId() {
        return this.id;
    }

    public boolean isActive() {
        return this.isActive;
    }

    public void setImage(final Attribute image) {
        this.image = image;
    }

    public void setName(final Attribute name) {
        this.name = name;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.name, flags);
        dest.writeString(this.id);
        // Encodes the flag as 1 or 0 to match the readInt comparison in the constructor.
        dest.writeInt(this.isActive ? 1 : 0);
    }
}
