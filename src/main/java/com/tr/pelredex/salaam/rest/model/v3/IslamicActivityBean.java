package com.tr.pelredex.salaam.rest.model.v3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One logged Islamic activity of a month: its date ("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), its type as
 * ActivityType's JSON code, and the token of the log entry.
 */
public class IslamicActivityBean {

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("token")
    private String token;

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }
}
