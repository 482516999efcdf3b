package com.tr.pelredex.salaam.rest.model.v2.core;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A lifestyle pillar an item belongs to: its name (the attribute), id and order. The
 * pillar with order 1 is the item's primary category.
 */
public class Pillar extends Attribute {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("order")
    public int order;

    public Pillar() {}

    /**
     * The read order must match writeToParcel: attribute, id, order.
     */
    public Pillar(Parcel source) {
        super(source);
        this.id = source.readString();
        this.order = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeInt(this.order);
    }

    public static final Creator<Pillar> CREATOR = new Creator<Pillar>() {
        @Override
        public Pillar createFromParcel(Parcel source) {
            return new Pillar(source);
        }

        @Override
        public Pillar[] newArray(int size) {
            return new Pillar[size];
        }
    };
}
