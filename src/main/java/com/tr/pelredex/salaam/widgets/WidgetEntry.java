/*
 * Wraps one Section value so it can be passed through a Parcel, where it is written and read as a
 * Serializable.
 */
package com.tr.pelredex.salaam.widgets;

import android.os.Parcel;
import android.os.Parcelable;

public class WidgetEntry implements Parcelable {

  private final Section mSection;

  public WidgetEntry(Section section) {
    mSection = section;
  }

  /**
   * The reads must follow the order of writeToParcel; the only field is the serialized section.
   */
  protected WidgetEntry(Parcel in) {
    mSection = (Section) in.readSerializable();
  }

  public Section getSection() {
    return mSection;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(mSection);
  }

  /**
   * Parcelable requires this so the framework can rebuild single entries and arrays of them.
   */
  public static final Creator<WidgetEntry> CREATOR = new Creator<WidgetEntry>() {
    @Override
    public WidgetEntry createFromParcel(Parcel in) {
      return new WidgetEntry(in);
    }

    @Override
    public WidgetEntry[] newArray(int size) {
      return new WidgetEntry[size];
    }
  };
}
