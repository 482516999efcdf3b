package com.tr.pelredex.salaam.rest.model.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A prayer the user has marked as done: the prayer's id (see aladhan.Prayer) and the token an
 * undo sends back.
 */
public class PrayerItem {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("token")
    private String token;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
