/*
 * Content part of a story as delivered by the v2 API, with most values wrapped in Attribute
 * objects and exposed as plain strings and dates. Title, body and teaser are lists of which only
 * the first entry is read, and their setters reduce each list to one entry. The category is the
 * pillar whose order is 1, and the date comes from the received time, else the creation date,
 * parsed with one fixed pattern. The object is Parcelable, and its parcel read order mirrors
 * writeToParcel.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.Author;
import com.tr.pelredex.salaam.rest.model.v2.core.Image;
import com.tr.pelredex.salaam.rest.model.v2.core.Pillar;
import com.tr.pelredex.salaam.support.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DetailStoryObject implements Parcelable {

    @Expose
    @SerializedName("transmissionTime")
    public Attribute transmissionTime;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("titles")
    private List<Attribute> titles;
    @Expose
    @SerializedName("bodies")
    private List<Attribute> bodies;
    @Expose
    @SerializedName("teasers")
    private List<Attribute> teasers;
    @Expose
    @SerializedName("image")
    private Image image;
    /**
     * Starts as an empty Author so author setters in DetailStory work on new objects; the parcel
     * path can still leave it null.
     */
    @Expose
    @SerializedName("author")
    private Author author = new Author();
    /**
     * Preferred source for getDate and the only field setDate writes.
     */
    @Expose
    @SerializedName("recievedTime")
    private Attribute recievedTime;
    @Expose
    @SerializedName("pillars")
    private List<Pillar> pillars;
    /**
     * Non-null default so provider getters and setters can run before any data is loaded.
     */
    @Expose
    @SerializedName("provider")
    private ProviderInfo providerInfo = new ProviderInfo();
    @Expose
    @SerializedName("description")
    private Attribute desc;

    @Expose
    @SerializedName("fileName")
    private Attribute file;
    /**
     * Fallback source for getDate; it is not part of the parcel, so a restored copy has it null.
     */
    @Expose
    @SerializedName("creationDate")
    private Attribute creationDate;


    public DetailStoryObject() {
    }

    /**
     * Must read in the order writeToParcel writes; desc and file come last, after the providerInfo
     * fallback, matching their place at the end of the written layout. Lists come back as
     * ArrayLists through the given class loaders.
     */
    private DetailStoryObject(Parcel in) {
        titles = in.readArrayList(Attribute.class.getClassLoader());
        bodies = in.readArrayList(Attribute.class.getClassLoader());
        teasers = in.readArrayList(Attribute.class.getClassLoader());
        author = in.readParcelable(Author.class.getClassLoader());
        image = in.readParcelable(Image.class.getClassLoader());
        transmissionTime = in.readParcelable(Attribute.class.getClassLoader());
        recievedTime = in.readParcelable(Attribute.class.getClassLoader());
        providerInfo = in.readParcelable(ProviderInfo.class.getClassLoader());
        pillars = in.readArrayList(Pillar.class.getClassLoader());
        id = in.readString();

        // Keeps getProviderInfo non-null for callers that dereference it, since null may have been
        // written.
        if (providerInfo == null) {
            providerInfo = new ProviderInfo();
        }

        desc = in.readParcelable(Attribute.class.getClassLoader());
        file = in.readParcelable(Attribute.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(titles);
        dest.writeList(bodies);
        dest.writeList(teasers);
        dest.writeParcelable(author, flags);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(transmissionTime, flags);
        dest.writeParcelable(recievedTime, flags);
        dest.writeParcelable(providerInfo, flags);
        dest.writeList(pillars);
        dest.writeString(id);
        dest.writeParcelable(desc, flags);
        dest.writeParcelable(file, flags);
    }

    public static final Parcelable.Creator<DetailStoryObject> CREATOR = new Parcelable.Creator<DetailStoryObject>() {
        @Override
        public DetailStoryObject createFromParcel(Parcel source) {
            return new DetailStoryObject(source);
        }

        @Override
        public DetailStoryObject[] newArray(int size) {
            return new DetailStoryObject[size];
        }
    };

    public String getCategoryName() {
        String name = null;
        Pillar pillar = getPillar();

        if (pillar != null)
            name = pillar.attribute;

        return name;
    }

    /**
     * Scans pillars in list order and returns the first with order 1; null when the list is null,
     * empty or has no such pillar. Example: orders [2, 1, 1] return the second element.
     */
    private Pillar getPillar() {
        Pillar pillar;

        if (pillars != null) {
            for (Iterator<Pillar> iterator = pillars.iterator(); iterator.hasNext(); ) {
                pillar = iterator.next();
                if (pillar.order == 1) {
                    return pillar;
                }
            }
        }

        return null;
    }

    public String getCategoryId() {
        String name = null;
        Pillar pillar = getPillar();

        if (pillar != null)
            name = pillar.id;

        return name;
    }

    /**
     * Creates the list and an order-1 pillar when missing, so setCategoryId and setCategoryName
     * update the same pillar; example: on a new object, setCategoryId then setCategoryName leave
     * one pillar holding both values.
     */
    public void setCategoryId(String category) {
        if (pillars == null) {
            pillars = new ArrayList<>(1);
        }

        Pillar cat = getPillar();

        if (cat == null) {
            cat = new Pillar();
            cat.order = 1;
            pillars.add(cat);
        }

        cat.id = category;
    }


    public void setCategoryName(String category) {
        if (pillars == null) {
            pillars = new ArrayList<>(1);
        }

        Pillar cat = getPillar();

        if (cat == null) {
            cat = new Pillar();
            cat.order = 1;
            pillars.add(cat);
        }

        cat.attribute = category;
    }

    public String getImageFileName() {
        return image != null && image.fileName != null ? image.fileName.attribute : null;
    }

    /**
     * Edits the name in place when an image with a file name exists; otherwise replaces the whole
     * image with a new one built from the name.
     */
    public void setImageFileName(String imageFileName) {
        if (image != null && image.fileName != null) {
            image.fileName.attribute = imageFileName;
        } else {
            image = new Image(imageFileName);
        }
    }

    /**
     * Only the first title counts; a null or empty list gives null.
     */
    public String getTitle() {
        return titles != null && titles.size() > 0 ? titles.get(0).attribute : null;
    }

    /**
     * Reuses the list but clears it, so afterwards it holds exactly one entry, even when title is
     * null; setTeaser and setBody follow the same rule.
     */
    public void setTitle(String title) {
        if (titles == null) {
            titles = new ArrayList<>();
        } else {
            titles.clear();
        }

        titles.add(new Attribute(title));
    }

    public String getTeaser() {
        return teasers != null && teasers.size() > 0 ? teasers.get(0).attribute : null;
    }

    public void setTeaser(String teaser) {
        if (teasers == null) {
            teasers = new ArrayList<>();
        } else {
            teasers.clear();
        }

        teasers.add(new Attribute(teaser));
    }

    public String getBody() {
        return bodies != null && bodies.size() > 0 ? bodies.get(0).attribute : null;
    }

    public void setBody(String body) {
        if (bodies == null) {
            bodies = new ArrayList<>();
        } else {
            bodies.clear();
        }

        bodies.add(new Attribute(body));
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String detailStoryObjectId) {
        this.id = detailStoryObjectId;
    }

    /**
     * Prefers recievedTime even when creationDate is also set; both are parsed by Utility with the
     * same pattern.
     */
    public Date getDate() {

        if (recievedTime != null) {
            return Utility.parseDateString(recievedTime.attribute, "yyyy-MM-dd'T'HH:mm:ss");

        } else if (creationDate != null) {
            return Utility.parseDateString(creationDate.attribute, "yyyy-MM-dd'T'HH:mm:ss");
        }

        return null;
    }

    /**
     * A null date is ignored and keeps the stored value; otherwise the formatted string goes into
     * recievedTime, which getDate reads first.
     */
    public void setDate(Date date) {
        if (date != null) {
            if (recievedTime == null) {
                recievedTime = new Attribute();
            }
            recievedTime.attribute = Utility.formatDateString(date, "yyyy-MM-dd'T'HH:mm:ss");
        }
    }

    public String getFileName() {
        return file != null ? file.attribute : null;
    }

    /**
     * Always wraps the name in a new Attribute, even a null one, replacing the previous wrapper;
     * setDescription does the same.
     */
    public void setFileName(String name) {
        file = new Attribute(name);
    }

    public String getDescription() {
        return desc != null ? desc.attribute : null;
    }

    public void setDescription(String description) {
        desc = new Attribute(description);
    }

    /**
     * Reads only the creation date, unlike getDate; null when it is absent.
     */
    public Date getCreationDate() {
        return creationDate != null ? Utility.parseDateString(creationDate.attribute, "yyyy-MM-dd'T'HH:mm:ss") : null;
    }

    public ProviderInfo getProviderInfo() {
        return providerInfo;
    }
}
