/*
 * An image entry from JSON with a file name wrapped in an Attribute under the key "name", an id
 * and an integer order, which can be passed around as a Parcelable.
 */
package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Image implements Parcelable {
	
	@Expose
	@SerializedName("name")
	public Attribute fileName;
	@Expose
	@SerializedName("id")
	public String id;
	@Expose
	@SerializedName("order")
	public int order;
	
	/**
	 * Only fileName is set here. id stays null and order stays 0.
	 */
	public Image(String name) {
		this.fileName = new Attribute(name);
	}

	public Image(Parcel source) {
		this.fileName = source.readParcelable(Attribute.class.getClassLoader());
		// The read order fileName, id, order mirrors writeToParcel and must change together with
		// it.
		this.id = source.readString();
		this.order = source.readInt();
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.fileName, flags);
        dest.writeString(this.id);
        dest.writeInt(this.order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
