/*
 * Holds one practice statistic read from JSON by Gson: a count and a last-practiced timestamp
 * string, which getLastPracticedDate turns into a Date.
 */
package com.tr.pelredex.salaam.rest.model.v3;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StatItem {

    @SerializedName("lastPracticed")
    @Expose
    private String lastPracticed;
    @SerializedName("count")
    @Expose
    private int count;

    public int getCount() {
        return count;
    }

    public String getLastPracticed() {
        return lastPracticed;
    }

    public Date getLastPracticedDate() {
        Date lastDate;
        // An absent or empty timestamp maps to the epoch, Date(0), so callers always get a
        // non-null Date.
        if (TextUtils.isEmpty(lastPracticed)) {
            lastDate = new Date(0);
        } else {
            try {
                // The pattern has no zone, so the fields are read in the device's default time
                // zone. Parsing stops once the pattern is matched, so trailing text after the
                // seconds is ignored.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                lastDate = formatter.parse(lastPracticed);
            } catch (ParseException e) {
                e.printStackTrace();
                lastDate = new Date(0);
            }
        }

        return lastDate;
    }
}
