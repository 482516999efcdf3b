/*
 * Gson target for a time-zone lookup response; each public field maps one JSON key and stays null
 * when that key is absent.
 */
package com.tr.pelredex.salaam.rest.model.google;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleTimeZone {

    /**
     * Both offsets are boxed Integers, so a missing offset reads as null rather than 0.
     */
    @SerializedName("dstOffset")
    @Expose
    public Integer dstOffset;
    @SerializedName("rawOffset")
    @Expose
    public Integer rawOffset;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("timeZoneId")
    @Expose
    public String timeZoneId;
    @SerializedName("timeZoneName")
    @Expose
    public String timeZoneName;

}
