package com.tr.pelredex.salaam.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <b>Everyday Salaam</b>
 * <p/>
 * Prepares tracking data to be sent: the tracked content and a request token, as
 * {"content":{...},"token":...}.
 */
public class TrackingData {

    @SerializedName("content")
    @Expose
    public TrackingContent content;

    @SerializedName("token")
    @Expose
    public String token;

    /**
     * Builds the tracking content from the given values
     *
     * @param contentType the content type
     * @param itemId      the item id
     * @param requestType the request type
     * @param retail      the display location
     * @param rate        the rate, or null
     * @param date        the date
     * @param userId      the unique user ID
     * @param language    the language code
     * @param token       the request token
     */
    public TrackingData(String contentType, String itemId, String requestType, String retail, String rate, String date, String userId, String language, String token) {
        this.content = new TrackingContent(contentType, itemId, requestType, retail, rate, date, userId, language);
        this.token = token;
    }
}
