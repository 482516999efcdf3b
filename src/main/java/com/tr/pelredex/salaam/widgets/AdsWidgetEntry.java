/*
 * Describes a widget entry that also carries an integer ad layout resource id. The id is written
 * to and read back from a Parcel after the base WidgetEntry fields.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Parcel;
import android.os.Parcelable;

public class AdsWidgetEntry extends WidgetEntry implements Parcelable {

    private final int mAdsLayoutId;

    public AdsWidgetEntry(Section section, int adsStringId) {
        super(section);
        this.mAdsLayoutId = adsStringId;
    }

    /**
     * Reads in the same order that writeToParcel writes: the base fields first through super(in),
     * then the int. Changing the order on either side would read the wrong values from the stream.
     */
    protected AdsWidgetEntry(Parcel in) {
        super(in);
        mAdsLayoutId = in.readInt();
    }

    public int getAdsLayoutId() {
        return mAdsLayoutId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mAdsLayoutId);
    }

    public static final Creator<AdsWidgetEntry> CREATOR = new Creator<AdsWidgetEntry>() {
        @Override
        public AdsWidgetEntry createFromParcel(Parcel in) {
            return new AdsWidgetEntry(in);
        }

        @Override
        public AdsWidgetEntry[] newArray(int size) {
            return new AdsWidgetEntry[size];
        }
    };
}
