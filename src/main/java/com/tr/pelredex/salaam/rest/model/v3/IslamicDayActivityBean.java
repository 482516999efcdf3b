/*
 * Records one user's activities for a single date as parsed by Gson, with one ActivityType per
 * activity and the date and timestamp kept as strings. The four activity fields have getters but
 * can only be assigned through setFieldType, which picks the field from an ActivityType.Type
 * value.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IslamicDayActivityBean {

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("fasting")
    private ActivityType fasting;

    @Expose
    @SerializedName("sadaka")
    private ActivityType sadaka;

    @Expose
    @SerializedName("timestamp")
    private String timestamp;

    @Expose
    @SerializedName("umrah")
    private ActivityType umrah;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("zakat")
    private ActivityType zakat;

    public IslamicDayActivityBean() {

    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ActivityType getFasting() {
        return fasting;
    }

    public ActivityType getSadaka() {
        return sadaka;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public ActivityType getUmrah() {
        return umrah;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ActivityType getZakat() {
        return zakat;
    }

    /**
     * Assigns to whichever field matches type. A type that matches none of the four branches,
     * including null, changes nothing. Passing null as activityType clears the chosen field; for
     * example, setFieldType(ActivityType.Type.zakat, null) makes getZakat return null.
     */
    public void setFieldType(ActivityType.Type type, ActivityType activityType) {
        if (type == ActivityType.Type.sadaka) {
            sadaka = activityType;
        } else if (type == ActivityType.Type.umrah) {
            umrah = activityType;
        } else if (type == ActivityType.Type.fasting) {
            fasting = activityType;
        } else if (type == ActivityType.Type.zakat) {
            zakat = activityType;
        }
    }

    @Override
    public String toString() {
        // Shows only the four activities; date, timestamp and userId are left out of the text.
        return "IslamicDayActivityBean {sadaka: " + this.sadaka + ", umrah: " + this.umrah + ", fasting: " + this.fasting + ", zakat: " + this.zakat + "}";
    }
}
