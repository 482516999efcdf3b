package com.tr.pelredex.salaam.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <b>Everyday Salaam</b>
 * <p/>
 * Part of our tracking system
 */
public class TrackingActivityViewData {

    /**
     * Sent under the one-letter key "h". Renaming the field leaves the JSON key unchanged.
     */
    @SerializedName("h")
    @Expose
    public boolean isHidden;

    /**
     * Constructor
     * @param isHidden if this is hidden
     */
    public TrackingActivityViewData( boolean isHidden) {
        this.isHidden = isHidden;
    }
}
