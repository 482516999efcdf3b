package com.tr.pelredex.salaam.rest.model.v3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * An event or course in the events list. It has the fields of EventCoursesDetails and can be
 * passed in a Bundle.
 */
public class Event extends EventCoursesDetails implements Parcelable {

    /**
     * The read order must match writeToParcel, which follows the field order of
     * EventCoursesDetails.
     */
    protected Event(Parcel in) {
        id = in.readString();
        name = in.readString();
        category = in.readString();
        description = in.readString();
        startDate = in.readString();
        startTime = in.readString();
        endDate = in.readString();
        endTime = in.readString();
        organizerName = in.readString();
        organizerContact = in.readString();
        certification = in.readString();
        externalURL = in.readString();
        mySalaamURL = in.readString();
        venue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(description);
        dest.writeString(startDate);
        dest.writeString(startTime);
        dest.writeString(endDate);
        dest.writeString(endTime);
        dest.writeString(organizerName);
        dest.writeString(organizerContact);
        dest.writeString(certification);
        dest.writeString(externalURL);
        dest.writeString(mySalaamURL);
        dest.writeString(venue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * The start day at midnight, parsed with Date(String) as the list parses start date and time,
     * so events of one day give equal dates. Null when no start date was sent.
     */
    public Date getDate() {
        return startDate != null ? new Date(startDate) : null;
    }
}
