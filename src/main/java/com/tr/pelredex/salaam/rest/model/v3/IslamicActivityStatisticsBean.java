/*
 * Holds activity statistics parsed by Gson: four maps from string keys to StatItem, each under a
 * two-letter JSON key, plus the last practice time kept as raw text.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tr.pelredex.salaam.support.Utility;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IslamicActivityStatisticsBean {
    @Expose
    @SerializedName("lastPracticed")
    private String lastPracticed;
    /**
     * The maps start empty, so the getters return an empty map rather than null when the JSON
     * omits a key. The getters hand out these maps directly, not copies.
     */
    @Expose
    @SerializedName("AS")
    private Map<String, StatItem> umrah = new HashMap<>();
    @Expose
    @SerializedName("AR")
    private Map<String, StatItem> zakat = new HashMap<>();
    @Expose
    @SerializedName("AE")
    private Map<String, StatItem> fasting = new HashMap<>();
    @Expose
    @SerializedName("AD")
    private Map<String, StatItem> sadaka = new HashMap<>();

    public IslamicActivityStatisticsBean() {

    }

    public Map<String, StatItem> getUmrah() {
        return umrah;
    }

    public Map<String, StatItem> getZakat() {
        return zakat;
    }

    public Map<String, StatItem> getFasting() {
        return fasting;
    }

    public Map<String, StatItem> getSadaka() {
        return sadaka;
    }

    public Date getLastPracticed() {
        // Parses on every call. A null or empty stored string yields null without calling the
        // parser. The pattern has no zone part, so zone handling is left to
        // Utility.parseDateString.
        return TextUtils.isEmpty(lastPracticed) ? null : Utility.parseDateString(lastPracticed, "yyyy-MM-dd'T'HH:mm:ss");
    }
}
