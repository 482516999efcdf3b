/*
 * Holds the media part of a gallery item: titles, related images, a creation date kept as a text
 * attribute, two category strings and an id. The date is stored as a string and converted through
 * Utility on every get and set, both using the same pattern. The title is taken from the first
 * entry of the titles list. Parcel reading and writing follow one fixed field order.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.rest.model.v2.core.Attribute;
import com.tr.pelredex.salaam.rest.model.v2.core.RelatedImage;
import com.tr.pelredex.salaam.rest.model.v2.interfaces.DetailGalleryObjectStrip;
import com.tr.pelredex.salaam.support.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailGalleryObject implements Parcelable, DetailGalleryObjectStrip {
	
	@Expose
	@SerializedName("titles")
	public List<Attribute> titles = new ArrayList<Attribute>();	
	@Expose
	@SerializedName("relatedImages")
	public List<RelatedImage> relatedImages = new ArrayList<RelatedImage>();
	@Expose
	@SerializedName("creationDate")
	public Attribute creationDate;
	@Expose
	@SerializedName("metaCategory")
	public String metaCategory;
	@Expose
	@SerializedName("embeddedMetaCategory")
	public String embeddedMetaCategory;
	@Expose
	@SerializedName("id")
	public String id;
	
	public DetailGalleryObject() {
		
	}
	
	/**
	 * Both lists are restored with readArrayList and their element class loaders, matching the
	 * writeList calls in writeToParcel. The field order must match that method.
	 */
	public DetailGalleryObject(Parcel in) {
		titles = in.readArrayList(Attribute.class.getClassLoader());
		metaCategory = in.readString();
		embeddedMetaCategory = in.readString();
		relatedImages = in.readArrayList(RelatedImage.class.getClassLoader());
		creationDate = in.readParcelable(Attribute.class.getClassLoader());
		id = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(titles);
		dest.writeString(metaCategory);
		dest.writeString(embeddedMetaCategory);
		dest.writeList(relatedImages);
		dest.writeParcelable(creationDate, flags);
		dest.writeString(id);
	}
	
	public static final Creator<DetailGalleryObjectStrip> CREATOR = new Creator<DetailGalleryObjectStrip>() {
		@Override
		public DetailGalleryObjectStrip createFromParcel(Parcel in) { return new DetailGalleryObject(in); }
		@Override
		public DetailGalleryObjectStrip[] newArray(int size) { return new DetailGalleryObjectStrip[size]; }
	};
	
	/**
	 * Parses the stored text on every call, so no Date is cached. Returns null when the attribute
	 * or its text is missing.
	 */
	@Override
	public Date getDate() {
		return (creationDate != null && creationDate.attribute != null ? Utility.parseDateString(creationDate.attribute, "yyyy-MM-dd'T'HH:mm:ss") : null);
	}

	/**
	 * A null date is ignored and leaves any stored date unchanged. Otherwise the Attribute is
	 * created if needed, and the date is written as text in the same pattern getDate parses.
	 * Because the pattern stops at seconds, milliseconds are dropped on a set-then-get round trip.
	 */
	public void setDate(Date date) {
		if (date != null) {
			if (creationDate == null) creationDate = new Attribute();
			creationDate.attribute = Utility.formatDateString(date, "yyyy-MM-dd'T'HH:mm:ss");
		}
	}

	/**
	 * Uses only the first title; a null or empty list gives null.
	 */
	@Override
	public String getTitle() {
		return titles != null && titles.size() > 0 ? titles.get(0).attribute : null;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
}
