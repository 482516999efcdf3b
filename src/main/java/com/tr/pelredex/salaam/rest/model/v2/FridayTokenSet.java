/*
 * Holds a pair of token strings, fridayToken and zuhurToken, filled by Gson from the JSON keys of
 * the same names or by the two-argument constructor; no setters exist.
 */
package com.tr.pelredex.salaam.rest.model.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FridayTokenSet {

    @Expose
    @SerializedName("fridayToken")
    private String fridayToken;

    @Expose
    @SerializedName("zuhurToken")
    private String zuhurToken;

    public FridayTokenSet() {
    }

    public FridayTokenSet(String fridayToken, String zuhurToken) {
        this.fridayToken = fridayToken;
        this.zuhurToken = zuhurToken;
    }

    public String getFridayToken() {
        return fridayToken;
    }

    public String getZuhurToken() {
        return zuhurToken;
    }

}
