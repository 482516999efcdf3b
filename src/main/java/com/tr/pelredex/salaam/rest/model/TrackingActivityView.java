package com.tr.pelredex.salaam.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <b>Everyday Salaam</b>
 * <p/>
 * Part of our tracking system
 */
public class TrackingActivityView {

    @SerializedName("content")
    @Expose
    public TrackingActivityContentView content;

    @SerializedName("token")
    @Expose
    public String token;


    /**
     * Constructor
     *
     * @param impressionId the content view id
     * @param token        the tracking token
     * @param isHidden     if the contentView is hidden
     */
    public TrackingActivityView(String impressionId, String token, boolean isHidden) {
        // The token sits at the top level; the impression id and hidden flag go under "content",
        // as {"content":{"data":{"h":...},"id":...},"token":...}.
        this.content = new TrackingActivityContentView(impressionId, isHidden);
        this.token = token;
    }
}
