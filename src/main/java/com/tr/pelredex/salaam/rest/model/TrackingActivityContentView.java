package com.tr.pelredex.salaam.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <b>Everyday Salaam</b>
 * <p/>
 * Part of our tracking system
 */
public class TrackingActivityContentView {

    @SerializedName("data")
    @Expose
    public TrackingActivityViewData data;

    @SerializedName("id")
    @Expose
    public String impressionId;

    /**
     * Constuctor
     *
     * @param impressionId the content view token
     * @param isHidden     is it hidden
     */
    public TrackingActivityContentView(String impressionId, boolean isHidden) {
        // The hidden flag is nested under "data" rather than stored here, giving
        // {"data":{"h":...},"id":impressionId}.
        this.data = new TrackingActivityViewData(isHidden);
        this.impressionId = impressionId;
    }
}
