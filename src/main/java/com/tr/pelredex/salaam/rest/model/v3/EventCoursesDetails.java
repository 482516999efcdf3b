/*
 * A plain holder that Gson fills from one event or course record, with each public field bound to
 * the JSON key in its @SerializedName. Dates and times arrive and stay as separate unparsed
 * strings, so any comparison or formatting must parse them elsewhere. Keys absent from the JSON
 * leave their fields null.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventCoursesDetails {
    public EventCoursesDetails() {

    }

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("category")
    public String category;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("startDate")
    public String startDate;

    @Expose
    @SerializedName("startTime")
    public String startTime;

    @Expose
    @SerializedName("endDate")
    public String endDate;

    @Expose
    @SerializedName("endTime")
    public String endTime;

    @Expose
    @SerializedName("organizerName")
    public String organizerName;

    @Expose
    @SerializedName("organizerContact")
    public String organizerContact;

    @Expose
    @SerializedName("certification")
    public String certification;

    @Expose
    @SerializedName("externalURL")
    public String externalURL;

    @Expose
    @SerializedName("mySalaamURL")
    public String mySalaamURL;

    @Expose
    @SerializedName("venue")
    public String venue;

}
