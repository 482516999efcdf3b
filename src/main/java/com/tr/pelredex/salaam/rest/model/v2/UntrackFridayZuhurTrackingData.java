/*
 * Plain Gson payload with three strings under the keys id1, id2 and token. It is not Parcelable
 * and contains no logic beyond its accessors.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UntrackFridayZuhurTrackingData {

    @SerializedName("id1")
    @Expose
    private String id1;
    @SerializedName("id2")
    @Expose
    private String id2;
    @SerializedName("token")
    @Expose
    private String token;

    public UntrackFridayZuhurTrackingData(){}

    /**
     * Fills all three fields at once. The no-arg constructor serves Gson and callers that use the
     * setters.
     */
    public UntrackFridayZuhurTrackingData(String id1, String id2, String token) {
        this.id1 = id1;
        this.id2 = id2;
        this.token = token;
    }

    public String getId1() {
        return id1;
    }

    public void setId1(String id1) {
        this.id1 = id1;
    }

    public String getId2() {
        return id2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    
}
